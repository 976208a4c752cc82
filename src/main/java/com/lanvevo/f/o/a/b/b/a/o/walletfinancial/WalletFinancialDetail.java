/*
 * Mutable, Serializable record of one wallet financial entry, filled field by field through
 * setters and read back through getters. The amount, fee, tax and balance fields are separate long
 * values that this class neither computes nor cross-checks, so balanceAfter is only what the
 * caller set. Numeric fields start at 0 and strings at null until their setter runs. Four fields
 * can be written but have no getter in this class: extra, counterparty, channel and statusDesc.
 */
package com.lanvevo.f.o.a.b.b.a.o.walletfinancial;

import java.io.Serializable;

/**
 * Being final, the class cannot be subclassed, so its state is reached only through these
 * accessors or serialization.
 */
public final class WalletFinancialDetail implements Serializable {
    private String detailId;
    private String detailNo;
    /**
     * Any long is accepted, including negatives, and no sign convention is enforced here.
     */
    private long amount;
    private long balance;
    private long createTime;
    private String remark;
    private long fee;
    private long tax;
    /**
     * Set independently of balance, amount, fee and tax, and no relation between them is derived
     * or verified in this class.
     */
    private long balanceAfter;
    private String counterparty;
    private String counterpartyName;
    private String channel;
    private String orderNo;
    private String payNo;
    private String bankName;
    private long finishTime;
    private long updateTime;
    /**
     * The int status sits beside statusText and statusDesc. All three are set separately, and
     * nothing keeps them consistent.
     */
    private int status;
    private String statusText;
    private String statusDesc;
    private String note;
    private String extra;
    private String virtualAccount;

    /**
     * extra has a setter but no getter, so once set it cannot be read through any method of this
     * class.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getDetailNo() {
        return detailNo;
    }

    public void setDetailNo(String detailNo) {
        this.detailNo = detailNo;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getFee() {
        return fee;
    }

    public void setFee(long fee) {
        this.fee = fee;
    }

    public long getTax() {
        return tax;
    }

    public void setTax(long tax) {
        this.tax = tax;
    }

    public long getBalanceAfter() {
        return balanceAfter;
    }

    public void setBalanceAfter(long balanceAfter) {
        this.balanceAfter = balanceAfter;
    }

    /**
     * Like extra, counterparty and channel can only be written by this class's own methods. Of the
     * counterparty fields, only counterpartyName can be read back.
     */
    public void setCounterparty(String counterparty) {
        this.counterparty = counterparty;
    }

    public String getCounterpartyName() {
        return counterpartyName;
    }

    public void setCounterpartyName(String counterpartyName) {
        this.counterpartyName = counterpartyName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getVirtualAccount() {
        return virtualAccount;
    }

    public void setVirtualAccount(String virtualAccount) {
        this.virtualAccount = virtualAccount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * statusDesc can be set, but this class offers no matching getter.
     */
    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}

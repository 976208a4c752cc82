/*
 * Stores the wallet configuration reply as twelve long fields, each starting at 0 and kept exactly
 * as its setter receives it, with no check on sign or range. A field the parser never sets reads
 * as 0, so a zero here can mean either a real zero or a value that was never sent. The class adds
 * storage only and leaves all message behaviour to BaseMessage.
 */
package com.lanvevo.wallet.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Wallet config reply: timeout, cash fee and the per-once, per-day and per-month limits, in cents.
 */
public class WalletConfigData extends BaseMessage {

    /**
     * Timeout of a transaction, set through setTransTimeout like the other fields.
     */
    private long transTimeout;
    private long perCashFee;
    private long perCashUp;
    /**
     * Held as a long like the cent amounts, so it can carry whole numbers only.
     */
    private long overCashRate;
    /**
     * The three ByOnce limits cap a single operation. Nothing in this class compares them with the
     * ByDay or ByMonth totals, so a once limit above its day limit is stored without complaint.
     */
    private long rechargeLimitByOnce;
    private long withdrawLimitByOnce;
    private long transferLimitByOnce;
    /**
     * Only withdraw and transfer have day and month limits; recharge and red pack have a once
     * limit alone.
     */
    private long withdrawLimitByDay;
    private long withdrawLimitByMonth;
    private long transferLimitByDay;
    private long transferLimitByMonth;
    /**
     * Like every field here it stays 0 until its setter runs.
     */
    private long redPackLimitByOnce;

    public void setTransTimeout(long transTimeout) {
        this.transTimeout = transTimeout;
    }

    public long getPerCashFee() {
        return perCashFee;
    }

    public void setPerCashFee(long perCashFee) {
        this.perCashFee = perCashFee;
    }

    public long getPerCashUp() {
        return perCashUp;
    }

    public void setPerCashUp(long perCashUp) {
        this.perCashUp = perCashUp;
    }

    public long getOverCashRate() {
        return overCashRate;
    }

    public void setOverCashRate(long overCashRate) {
        this.overCashRate = overCashRate;
    }

    public long getRechargeLimitByOnce() {
        return rechargeLimitByOnce;
    }

    public void setRechargeLimitByOnce(long rechargeLimitByOnce) {
        this.rechargeLimitByOnce = rechargeLimitByOnce;
    }

    public long getWithdrawLimitByOnce() {
        return withdrawLimitByOnce;
    }

    public void setWithdrawLimitByOnce(long withdrawLimitByOnce) {
        this.withdrawLimitByOnce = withdrawLimitByOnce;
    }

    public long getTransferLimitByOnce() {
        return transferLimitByOnce;
    }

    public void setTransferLimitByOnce(long transferLimitByOnce) {
        this.transferLimitByOnce = transferLimitByOnce;
    }

    public void setWithdrawLimitByDay(long withdrawLimitByDay) {
        this.withdrawLimitByDay = withdrawLimitByDay;
    }

    public void setWithdrawLimitByMonth(long withdrawLimitByMonth) {
        this.withdrawLimitByMonth = withdrawLimitByMonth;
    }

    public void setTransferLimitByDay(long transferLimitByDay) {
        this.transferLimitByDay = transferLimitByDay;
    }

    public void setTransferLimitByMonth(long transferLimitByMonth) {
        this.transferLimitByMonth = transferLimitByMonth;
    }

    public void setRedPackLimitByOnce(long redPackLimitByOnce) {
        this.redPackLimitByOnce = redPackLimitByOnce;
    }
}

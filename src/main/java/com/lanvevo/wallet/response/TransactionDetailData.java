/*
 * Holds a reply's account-level figures and flags together with a list of item beans. The outer
 * fields are filled one by one through setters. Each item is either built empty and then filled,
 * or built in one call with its order number, parties, channel, remark and times. Items implement
 * Serializable, so an item can be passed as a serialized object.
 */
package com.lanvevo.wallet.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import java.io.Serializable;
import java.util.List;

/**
 * Wallet account reply: balance and account fields, and the bound cards as items.
 */
public class TransactionDetailData extends BaseMessage {

    /**
     * Null until setItems runs. The given list is kept by reference.
     */
    private List<TransactionItem> items;
    /**
     * Primitive, unlike the boxed amounts in the list replies, so an amount that is never set
     * reads as 0 rather than null.
     */
    private long amount;
    private String remark;
    private long userId;
    private String extra;
    private int status;
    private int level;
    private String msg;
    private int type;
    private String sendTime;
    private String nickName;
    /**
     * False until setFinished(true) is called, so a reply that never sets it reads as not
     * finished.
     */
    private boolean finished;

    public List<TransactionItem> getItems() {
        return items;
    }

    public void setItems(List<TransactionItem> items) {
        this.items = items;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * One bound card or account; handed between screens as an extra.
     */
    public static class TransactionItem implements Serializable {

        /**
         * orderNo and payer can be set only through the full constructor. payee, channel,
         * channelNo, remark and the two times also have setters, so they may change after an item
         * is built.
         */
        private long orderNo;
        private String payer;
        private String payee;
        private String channel;
        private String channelNo;
        private String remark;
        private String createTime;
        private String finishTime;
        private String displayTitle;
        private String displayName;

        /**
         * Because orderNo and payer have no setters, an item built this way keeps orderNo at 0 and
         * payer null. Use the full constructor when those values are needed.
         */
        public TransactionItem() {
        }

        /**
         * Stores each argument as given, with no null or format checks. The two times stay plain
         * strings.
         */
        public TransactionItem(long orderNo, String payer, String payee, String channel, String channelNo, String remark, String createTime, String finishTime) {
            this.orderNo = orderNo;
            this.payer = payer;
            this.payee = payee;
            this.channel = channel;
            this.channelNo = channelNo;
            this.remark = remark;
            this.createTime = createTime;
            this.finishTime = finishTime;
        }

        public long getOrderNo() {
            return orderNo;
        }

        public String getPayer() {
            return payer;
        }

        public String getPayee() {
            return payee;
        }

        public void setPayee(String payee) {
            this.payee = payee;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getChannelNo() {
            return channelNo;
        }

        public void setChannelNo(String channelNo) {
            this.channelNo = channelNo;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Create and finish times are text, so no parsing or ordering check between them happens
         * here.
         */
        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getFinishTime() {
            return finishTime;
        }

        public void setFinishTime(String finishTime) {
            this.finishTime = finishTime;
        }

        public String getDisplayTitle() {
            return displayTitle;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}

/*
 * Holds one record's times, parties, number, amount, remark and status, each written through a
 * setter with no checks.
 */
package com.lanvevo.wallet.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply holding one received transfer record.
 */
public class TransferDetailData extends BaseMessage {

    /**
     * recvTime is a long while sendTime is a String, so the two times arrive in different forms
     * and cannot be compared without converting one of them.
     */
    private long recvTime;
    private String toNickName;
    private String transNo;
    /**
     * Primitive, so an amount that is never set reads as 0.
     */
    private long amount;
    private String remark;
    private int status;
    private long userId;
    private long fromUserId;
    private String sendTime;

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public void setTransNo(String transNo) {
        this.transNo = transNo;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}

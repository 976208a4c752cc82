/*
 * Holds one record as a flat bean of a numeric sequence and seven text fields, each with a plain
 * getter and setter. Nothing is derived or checked.
 */
package com.lanvevo.wallet.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply holding one bound card or account.
 */
public class TransferRecordData extends BaseMessage {

    /**
     * The only numeric field. It reads 0 if never set.
     */
    private long sequence;
    private String title;
    private String subtitle;
    private String note;
    /**
     * Status is kept as a String, unlike the int status in the other replies, so comparisons must
     * use equals rather than ==.
     */
    private String status;
    /**
     * Both times are text, so no parsing or ordering check is done on them.
     */
    private String createTime;
    private String updateTime;
    private String detail;

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}

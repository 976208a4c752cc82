/*
 * Holds a list of records whose beans carry times, money figures, a state code and several text
 * fields, each filled through its own setter. Primitive fields read 0 when never set and object
 * fields read null. The one exception is amount, which is boxed and reads null until it is set.
 */
package com.lanvevo.wallet.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import java.io.Serializable;
import java.util.List;

/**
 * Reply holding a page of transfer records.
 */
public class HistoryListData extends BaseMessage {

    /**
     * Null until setItems runs. The given list is kept by reference.
     */
    private List<HistoryItem> items;

    public List<HistoryItem> getItems() {
        return items;
    }

    public void setItems(List<HistoryItem> items) {
        this.items = items;
    }

    /**
     * One transfer record.
     */
    public static class HistoryItem implements Serializable {

        /**
         * Sequence, the two times, fee and balance are primitives, so each reads 0 when the reply
         * never sets it.
         */
        private long sequence;
        private String title;
        private long startTime;
        /**
         * Boxed, so getAmount returns null until setAmount is called. setAmount takes a primitive
         * long, so once the amount is set it cannot return to null. Unboxing it before then throws
         * a NullPointerException.
         */
        private Long amount;
        /**
         * A plain int code. This class gives its values no meaning and checks no range.
         */
        private int state;
        private long fee;
        private long endTime;
        private String remark;
        private long balance;
        private String summary;
        private String note;
        private String reason;
        private String ref;
        private String channel;
        private String tag;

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

        /**
         * Start and end times are kept as raw longs, and no order between them is enforced. For
         * example, endTime may still be 0 while startTime holds a value.
         */
        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public Long getAmount() {
            return amount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public long getFee() {
            return fee;
        }

        public void setFee(long fee) {
            this.fee = fee;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public long getBalance() {
            return balance;
        }

        public void setBalance(long balance) {
            this.balance = balance;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getRef() {
            return ref;
        }

        public void setRef(String ref) {
            this.ref = ref;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}

/*
 * Holds a list of records, each a mutable bean filled field by field through its own setters. The
 * list is set whole through setItems and handed back unchanged by getItems. Primitive fields read
 * 0 when never set and object fields read null.
 */
package com.lanvevo.wallet.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import java.io.Serializable;
import java.util.List;

/**
 * Reply holding a page of recharge records.
 */
public class DetailListData extends BaseMessage {

    /**
     * Null until setItems runs. The given list is kept by reference, not copied.
     */
    private List<DetailItem> items;

    public List<DetailItem> getItems() {
        return items;
    }

    public void setItems(List<DetailItem> items) {
        this.items = items;
    }

    /**
     * One recharge record.
     */
    public static class DetailItem implements Serializable {

        /**
         * Like the other primitive fields, this reads 0 until its setter runs, so a zero cannot be
         * told apart from an unset value.
         */
        private long timestamp;
        private int count;
        private String extra;
        private String label;
        /**
         * Boxed, so getAmount returns null until setAmount is called. Because setAmount takes a
         * primitive long, the field is never null after that. Unboxing the result before it is set
         * throws a NullPointerException.
         */
        private Long amount;
        private String detail;
        private int level;
        private String remark;

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public Long getAmount() {
            return amount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}

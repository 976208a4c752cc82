/*
 * Holds a list of records whose beans hold an order number, a price and a quantity along with
 * several text fields, each set through its own setter. The list and every bean are mutable and
 * stored as given.
 */
package com.lanvevo.wallet.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import java.io.Serializable;
import java.util.List;

/**
 * Reply holding a page of cash (withdrawal) records.
 */
public class OrderListData extends BaseMessage {

    /**
     * Null until setItems runs. The given list is kept by reference.
     */
    private List<OrderItem> items;

    public List<OrderItem> getItems() {
        return items;
    }

    public void setItems(List<OrderItem> items) {
        this.items = items;
    }

    /**
     * One cash record.
     */
    public static class OrderItem implements Serializable {

        private long orderNo;
        private String title;
        private String subtitle;
        /**
         * Boxed, so getPrice returns null until setPrice is called with a primitive long, after
         * which it cannot be null again. Unboxing it earlier throws a NullPointerException.
         */
        private Long price;
        /**
         * Reads 0 if never set. Nothing here multiplies price by quantity or checks the sign of
         * either.
         */
        private int quantity;
        private String detail;
        private String extra;
        /**
         * Kept as text rather than a number, so no parsing or format check happens here.
         */
        private String updateTime;
        private String category;
        private String note;

        public long getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(long orderNo) {
            this.orderNo = orderNo;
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

        public Long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}

/*
 * Holds a list of entries, each with an id, description, title and memo fixed when it is built.
 * Callers read the list through getItems and replace it whole through setItems.
 */
package com.lanvevo.wallet.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import java.io.Serializable;
import java.util.List;

/**
 * Reply holding the banks that support debit cards.
 */
public class BillListData extends BaseMessage {

    /**
     * Null until setItems runs, so callers must handle a missing list. The list is stored by
     * reference, so later changes made through the caller's reference show here.
     */
    private List<BillItem> items;

    public List<BillItem> getItems() {
        return items;
    }

    public void setItems(List<BillItem> items) {
        this.items = items;
    }

    /**
     * One bank; handed back to the card screen as an extra.
     */
    public static class BillItem implements Serializable {

        /**
         * All four fields are set only by the constructor and have no setters, so an entry never
         * changes after it is built.
         */
        private long id;
        private String description;
        private String title;
        private String memo;

        public BillItem(long id, String description, String title, String memo) {
            this.id = id;
            this.description = description;
            this.title = title;
            this.memo = memo;
        }

        public String getTitle() {
            return title;
        }

        public String getMemo() {
            return memo;
        }
    }
}

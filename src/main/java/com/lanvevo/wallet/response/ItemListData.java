/*
 * Holds a list of entries, each built in one step from a sequence, name, signature and value, then
 * read back through getters.
 */
package com.lanvevo.wallet.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import java.util.List;

/**
 * Reply holding the customer service accounts.
 */
public class ItemListData extends BaseMessage {

    /**
     * Null until setItems runs. The given list is kept by reference.
     */
    private List<ItemEntry> items;

    public List<ItemEntry> getItems() {
        return items;
    }

    public void setItems(List<ItemEntry> items) {
        this.items = items;
    }

    /**
     * One customer service account.
     */
    public static class ItemEntry {

        /**
         * ItemEntry does not implement Serializable, so an entry cannot go through Java object
         * serialization as it is. Its fields are set only by the constructor.
         */
        private long sequence;
        private String name;
        private String signature;
        private String value;

        public ItemEntry(long sequence, String name, String signature, String value) {
            this.sequence = sequence;
            this.name = name;
            this.signature = signature;
            this.value = value;
        }

        public long getSequence() {
            return sequence;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}

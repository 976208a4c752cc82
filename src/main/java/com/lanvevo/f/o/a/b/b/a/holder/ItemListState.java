/*
 * BaseMessage holding an ImmutableList of selectable Item values. setItems swaps the list whole,
 * and since the field has no initializer, getItems returns null until setItems is called.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class ItemListState extends BaseMessage {
    private ImmutableList<Item> items;

    /**
     * Each Item's id and label are fixed, but selected can change; although the list is immutable,
     * its Items are not, so toggling selection alters objects shared by every holder of the list.
     */
    public static class Item {
        private final int id;
        private final String label;
        private boolean selected;

        public Item(int id, String label) {
            this.id = id;
            this.label = label;
        }

        public int getId() {
            return id;
        }

        /**
         * Maps a null label to an empty string so callers can use the result directly.
         */
        public String getLabel() {
            return label == null ? "" : label;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public void setItems(ImmutableList<Item> items) {
        this.items = items;
    }

    public ImmutableList<Item> getItems() {
        return items;
    }

}

/*
 * Immutable holder of one item id, fixed at construction.
 */
package com.lanvevo.f.o.a.b.b.b.query;

public class ItemIdData {
    private final long itemId;

    public ItemIdData(long itemId) {
        this.itemId = itemId;
    }

    public long getItemId() {
        return itemId;
    }
}

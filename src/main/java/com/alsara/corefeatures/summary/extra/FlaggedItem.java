/*
 * A keyed item with an update time fixed at construction and a pinned flag that can change;
 * calling setPinned leaves the update time as it was.
 */
package com.alsara.corefeatures.summary.extra;

public abstract class FlaggedItem extends KeyedItem {

    private final long updatedAt;
    private boolean pinned;

    protected FlaggedItem(long id, long key, long updatedAt, boolean pinned) {
        super(id, key);
        this.updatedAt = updatedAt;
        this.pinned = pinned;
    }

    public final long getUpdatedAt() {
        return updatedAt;
    }

    public final boolean getPinned() {
        return pinned;
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
}

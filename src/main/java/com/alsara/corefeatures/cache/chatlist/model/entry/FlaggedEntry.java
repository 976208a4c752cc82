/*
 * Adds to EntryBase a server id fixed at construction and a flag that TypedEntryStore.setFlagged
 * changes.
 */
package com.alsara.corefeatures.cache.chatlist.model.entry;

public abstract class FlaggedEntry extends EntryBase {

    private final long serverId;
    private boolean flagged;

    /**
     * j goes to EntryBase as the entity id and j2 as the order; j3 is the server id.
     */
    protected FlaggedEntry(long j, long j2, long j3, boolean z) {
        super(j, j2);
        this.serverId = j3;
        this.flagged = z;
    }

    public final long getServerId() {
        return this.serverId;
    }

    public final boolean getFlagged() {
        return this.flagged;
    }

    public final void setFlagged(boolean z) {
        this.flagged = z;
    }
}

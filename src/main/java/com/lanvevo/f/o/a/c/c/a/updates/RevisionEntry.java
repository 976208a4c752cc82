/*
 * Immutable record tying a DataChangeEvents.DataChangeType to a revision number and a deleted
 * flag. The getters return the three values exactly as constructed, and the revision's range is
 * never checked.
 */
package com.lanvevo.f.o.a.c.c.a.updates;

import com.lanvevo.f.o.a.c.event.DataChangeEvents;

public final class RevisionEntry {
    private final DataChangeEvents.DataChangeType entry;

    private final long revision;
    private final boolean deleted;

    public RevisionEntry(DataChangeEvents.DataChangeType entry, long revision, boolean deleted) {
        this.entry = entry;
        this.revision = revision;
        this.deleted = deleted;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public long getRevision() {
        return revision;
    }

    public DataChangeEvents.DataChangeType getEntry() {
        return entry;
    }
}

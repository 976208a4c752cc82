/*
 * Holds an immutable set of index entries tagged with an overall revision. Each entry pairs an
 * owner chat type and its own revision with a removal state, and containsEntry looks an entry up
 * by owner and revision.
 */
package com.alsara.corefeatures.changes;

import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.server.data.common.model.RemoveConvoType;

public final class ChangeIndex {

    private final long revision;
    private final ImmutableSet<IndexEntry> entries;

    public ChangeIndex(long revision, ImmutableSet<IndexEntry> entries) {
        this.revision = revision;
        this.entries = entries;
    }

    public long getRevision() {
        return revision;
    }

    public ImmutableSet<IndexEntry> getEntries() {
        return entries;
    }

    /**
     * Scans every entry in turn and returns true at the first one whose owner and revision both
     * match. The owner is compared by identity (==), not equals. An empty set gives false, and the
     * entry's state plays no part.
     */
    public boolean containsEntry(ChatType owner, long revision) {
        for (IndexEntry entry : entries) {
            if (entry.getOwner() == owner && entry.getRevision() == revision) {
                return true;
            }
        }
        return false;
    }

    public static final class IndexEntry {

        private final ChatType owner;
        private final long revision;
        private final RemoveConvoType state;

        public IndexEntry(ChatType owner, long revision, RemoveConvoType state) {
            this.owner = owner;
            this.revision = revision;
            this.state = state;
        }

        public long getRevision() {
            return revision;
        }

        public ChatType getOwner() {
            return owner;
        }

        public RemoveConvoType getState() {
            return state;
        }
    }
}

/*
 * Base for a sync reply that extends Reference with a numeric result code, an optional list of
 * change batches and a list of envelopes. Each ChangeBatch groups change events between a start
 * and an end revision, and each ChangeBundle pairs an owner chat type and revision with a set of
 * ids. Every field is set once in a constructor, and the getters return the stored lists and sets
 * as passed in.
 */
package com.alsara.corefeatures.changes;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.protocol.sync.model.packet.Reference;
import com.alsara.lib.behind.client.q.f.model.packet.Envelope;

import java.util.List;
import java.util.Set;

public abstract class SyncResponse extends Reference {

    private final int resultCode;
    private final Optional<List<ChangeBatch>> changes;
    private final List<Envelope> entries;

    protected SyncResponse(int resultCode, String shape, long idShape, Optional<List<ChangeBatch>> changes,
            List<Envelope> entries) {
        // shape and idShape go straight to the Reference superclass; this class keeps only the
        // result code, changes and entries.
        super(shape, idShape);
        this.resultCode = resultCode;
        this.changes = changes;
        this.entries = entries;
    }

    public final Optional<List<ChangeBatch>> getChanges() {
        return changes;
    }

    public final List<Envelope> getEntries() {
        return entries;
    }

    public final int getResultCode() {
        return resultCode;
    }

    /**
     * events is a list of ChangeEvent, so added-or-changed and removed records can be mixed within
     * one revision range.
     */
    public static final class ChangeBatch {

        private final long startRevision;
        private final List<ChangeEvent> events;
        private final long endRevision;

        public ChangeBatch(long startRevision, List<ChangeEvent> events, long endRevision) {
            this.startRevision = startRevision;
            this.events = events;
            this.endRevision = endRevision;
        }

        public long getEndRevision() {
            return endRevision;
        }

        public List<ChangeEvent> getEvents() {
            return events;
        }

        public long getStartRevision() {
            return startRevision;
        }
    }

    public static final class ChangeBundle {

        private final ChatType owner;
        private final long revision;
        private final Set<Long> ids;

        public ChangeBundle(ChatType owner, long revision, Set<Long> ids) {
            this.owner = owner;
            this.revision = revision;
            this.ids = ids;
        }

        public Set<Long> getIds() {
            return ids;
        }

        public long getRevision() {
            return revision;
        }

        public ChatType getOwner() {
            return owner;
        }
    }
}

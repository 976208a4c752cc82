/*
 * Pairs a version number with a list of revision mappings; each mapping ties an owner chat type
 * and a revision to a map from Long keys to Integer values. Both top-level getters return an
 * Optional, so a null list or an unset version reads as absent.
 */
package com.alsara.corefeatures.changes;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.message.ChatType;

import java.util.List;
import java.util.Map;

public final class VersionedChanges {

    private final long version;
    private final List<RevisionMapping> changes;

    public VersionedChanges(long version, List<RevisionMapping> changes) {
        this.version = version;
        this.changes = changes;
    }

    /**
     * Only a strictly positive version counts; 0 or a negative value gives absent.
     */
    public Optional<Long> getVersion() {
        return 0 < version ? Optional.of(version) : Optional.<Long>absent();
    }

    public Optional<List<RevisionMapping>> getChanges() {
        return Optional.fromNullable(changes);
    }

    public static final class RevisionMapping {

        private final ChatType owner;
        private final long revision;
        private final Map<Long, Integer> revisionIndex;

        public RevisionMapping(ChatType owner, long revision, Map<Long, Integer> revisionIndex) {
            this.owner = owner;
            this.revision = revision;
            this.revisionIndex = revisionIndex;
        }

        public Map<Long, Integer> getRevisionIndex() {
            return revisionIndex;
        }

        public long getRevision() {
            return revision;
        }

        public ChatType getOwner() {
            return owner;
        }
    }
}

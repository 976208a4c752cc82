/*
 * Adds to ChatMessage a long seq, an extra string, a pinned flag and optional forwarding data held
 * in the immutable ForwardInfo. It stays abstract because getChatType is still left to subclasses
 * such as PrivateChatMessage, which exposes seq as its chat sequence.
 */
package com.alsara.corefeatures.model.chat.message2;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public abstract class MessageMeta extends ChatMessage {

    /**
     * Separate from ChatMessage's seqNo; PrivateChatMessage.getChatSeq returns this value.
     */
    private long seq;

    /**
     * Null by default, and getExtra reports null and "" alike as absent.
     */
    private String extra = null;

    private boolean pinned;

    public final boolean isPinned() {
        return pinned;
    }

    /**
     * Both pinning accessors are final, so subclasses cannot change them.
     */
    public final void setPinned(final boolean pinned) {
        this.pinned = pinned;
    }

    public final long getSeq() {
        return seq;
    }

    public final Optional<String> getExtra() {
        return Optional.fromNullable(Strings.emptyToNull(this.extra));
    }

    public final void setSeq(final long value) {
        this.seq = value;
    }

    public final void setExtra(final String value) {
        this.extra = value;
    }

    /** Where a forwarded message comes from; absent for a message that is not forwarded. */
    private ForwardInfo forwardInfo;

    /**
     * Absent until setForwardInfo stores a value, and passing null makes it absent again.
     */
    public final Optional<ForwardInfo> getForwardInfo() {
        return Optional.fromNullable(forwardInfo);
    }

    public final void setForwardInfo(final ForwardInfo forwardInfo) {
        this.forwardInfo = forwardInfo;
    }

    /**
     * The origin of a forwarded message: who forwarded it, the source it was taken from with its
     * name and avatar, and the "forwarded from" text shown on the row.
     */
    public static final class ForwardInfo {

        /**
         * All seven fields are final and set only by the constructor, so a ForwardInfo never
         * changes after it is built.
         */
        private final long forwarderId;
        private final long sourceId;
        private final long originId;
        private final String sourceName;
        private final String sourceAvatar;
        private final String forwardFrom;
        /**
         * Stored as the caller passed it; hasForwardFrom does not look at forwardFrom.
         */
        private final boolean hasForwardFrom;

        public ForwardInfo(final long forwarderId, final long sourceId, final long originId, final String sourceName,
                           final String sourceAvatar, final String forwardFrom, final boolean hasForwardFrom) {
            this.forwarderId = forwarderId;
            this.sourceId = sourceId;
            this.originId = originId;
            this.sourceName = sourceName;
            this.sourceAvatar = sourceAvatar;
            this.forwardFrom = forwardFrom;
            this.hasForwardFrom = hasForwardFrom;
        }

        public long getForwarderId() {
            return forwarderId;
        }

        public long getSourceId() {
            return sourceId;
        }

        public long getOriginId() {
            return originId;
        }

        public String getSourceName() {
            return sourceName;
        }

        public String getSourceAvatar() {
            return sourceAvatar;
        }

        public String getForwardFrom() {
            return forwardFrom;
        }

        public boolean hasForwardFrom() {
            return hasForwardFrom;
        }
    }

}

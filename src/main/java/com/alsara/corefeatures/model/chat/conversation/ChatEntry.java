/*
 * Base for chat-message timeline entries. It adds a sender id, a sender name and a sent time to
 * the time, sort order, text and expiry kept by ExpirableItem. Its nested RankedPriority is an
 * immutable ranking key that orders first by rank and then by mention-priority weight.
 */
package com.alsara.corefeatures.model.chat.conversation;

import com.google.common.base.Objects;

public abstract class ChatEntry extends ExpirableItem implements ChatMessage {
    protected final long fromId;
    protected final String senderName;
    protected final long sentAt;

    /**
     * The publicId argument is stored as senderName and deliveryId as sentAt; the remaining values
     * are handed to ExpirableItem.
     */
    protected ChatEntry(long timestamp, int sortOrder, String text, long fromId,
                        String publicId, long deliveryId, Long expiry) {
        super(timestamp, sortOrder, text, expiry);
        this.fromId = fromId;
        senderName = publicId;
        sentAt = deliveryId;
    }

    /**
     * Both fields are final, and equals and hashCode use the same two fields, so equal keys always
     * share a hash code.
     */
    public static final class RankedPriority implements RankKey, Comparable<RankKey> {
        private final MentionPriority priority;
        private final long rank;

        public RankedPriority(MentionPriority priority, long rank) {
            this.priority = priority;
            this.rank = rank;
        }

        /**
         * Orders by rank ascending and falls back to the priority weight, also ascending, only
         * when the ranks are equal. Rank 5 against rank 7 gives a negative result whatever the
         * priorities; at equal rank 5, NONE (weight 0) sorts before
         * NEW_BE_MENTIONED_MESSAGE_RECEIVED (weight 1).
         */
        public int compareRank(RankKey another) {
            if (another.getRank() != rank) {
                return Long.compare(getRank(), another.getRank());
            }
            return Integer.compare(getPriority().getWeight(), another.getPriority().getWeight());
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            // Equality needs the exact same class, so another RankKey implementation with the same
            // rank and priority is not equal. Priorities are compared by identity, which suits
            // enum constants.
            if (other == null || getClass() != other.getClass()) return false;
            RankKey that = (RankKey) other;
            return rank == that.getRank() &&
                    priority == that.getPriority();
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(priority, rank);
        }

        @Override
        public long getRank() {
            return rank;
        }

        @Override
        public MentionPriority getPriority() {
            return priority;
        }

        @Override
        public int compareTo(RankKey another) {
            return compareRank(another);
        }
    }
}

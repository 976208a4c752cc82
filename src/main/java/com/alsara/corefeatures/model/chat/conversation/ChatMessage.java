/*
 * Read-only view of a chat message as shown in a conversation: its content, members and
 * recipients, timing, direction, status and flags. It also defines the mention priorities with
 * their numeric weights and the RankKey contract that RankedPriority in ChatEntry implements.
 */
package com.alsara.corefeatures.model.chat.conversation;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.settings.ContactEntry;

import java.util.List;

public interface ChatMessage extends Expirable {

    String getContent();

    List<ContactEntry> getMembers();

    long getCreatedAt();

    /**
     * Absent when the message carries no mention priority.
     */
    Optional<MentionPriority> getPriority();

    MessageContent getKind();

    MessageContent.ContentType getDeliveryState();

    MessageDirection getDirection();

    long getSequence();

    String getSenderName();

    MessageStatus getState();

    String getBody();

    List<ContactEntry> getRecipients();

    boolean isRead();

    boolean isStarred();

    boolean isSilent();

    boolean isRecalled();

    boolean isForwarded();

    /**
     * Enumeration defining different mention priority
     */
    enum MentionPriority {
        /**
         * Weights run from 3 here down to 0 for NONE. RankedPriority compares these weights and
         * not the enum ordinals, so reordering the constants does not change the ranking.
         */
        NEW_MESSAGE_FROM_FOLLOWED_MEMBER_RECEIVED(3),
        /**
         * mention all
         */
        NEW_GROUP_OWNER_AT_ALL_MESSAGE_RECEIVED(2),
        NEW_BE_MENTIONED_MESSAGE_RECEIVED(1),
        /**
         * no priority
         */
        NONE(0);

        private final int weight;

        MentionPriority(int weight) {
            this.weight = weight;
        }

        public int getWeight() {
            return weight;
        }
    }

    /**
     * Keys compared first by a rank and then by a priority, as RankedPriority does.
     */
    interface RankKey extends Comparable<ChatMessage.RankKey> {

        long getRank();

        MentionPriority getPriority();
    }
}

/*
 * Base for conversation list entries. On top of ExpirableItem's time, sort order, text and expiry,
 * it holds a Details value, a pinned flag and an optional snapshot of the last message.
 * MessageSnapshot is an immutable summary of that message. Its reported status is adjusted for
 * outgoing sends that have stalled, by comparing the send time with the server clock.
 */
package com.alsara.corefeatures.model.chat.conversation;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.datamodel.DataModelConfig;
import com.alsara.lib.behind.client.datamodel.entity.Details;
import com.alsara.lib.behind.client.util.NetUtils;

import java.util.List;

public abstract class Conversation extends ExpirableItem implements ConversationInfo {
    private final Details kind;
    private final boolean pinned;
    /**
     * May be null; getLastMessage turns null into an absent Optional.
     */
    private final MessageSnapshot lastMessage;

    protected Conversation(long timestamp, int sortOrder, String text, Details kind, boolean pinned,
                           MessageSnapshot lastMessage, Long expiry) {
        super(timestamp, sortOrder, text, expiry);
        this.kind = kind;
        this.pinned = pinned;
        this.lastMessage = lastMessage;
    }

    @Override
    public final Details getKind() {
        return kind;
    }

    @Override
    public final Optional<MessageSnapshot> getLastMessage() {
        return Optional.fromNullable(lastMessage);
    }

    public final boolean isPinned() {
        return pinned;
    }

    /**
     * Every field is final; the participants list is stored as the given reference and is not
     * copied.
     */
    public static final class MessageSnapshot {
        private final MessageContent kind;
        private final MessageStatus state;
        private final MessageDirection direction;
        private final long id;
        private final String key;
        private final long timestamp;
        private final String text;
        private final List<ContactEntry> participants;

        public MessageSnapshot(MessageContent kind, MessageStatus state,
                               MessageDirection direction, long id, String key,
                               long timestamp, String text,
                               List<ContactEntry> participants) {
            this.kind = kind;
            this.state = state;
            this.direction = direction;
            this.id = id;
            this.key = key;
            this.timestamp = timestamp;
            this.text = text;
            this.participants = participants;
        }

        public String getText() {
            return text;
        }

        public MessageContent getKind() {
            return kind;
        }

        public long getId() {
            return id;
        }

        public MessageDirection getDirection() {
            return direction;
        }

        public List<ContactEntry> getParticipants() {
            return participants;
        }


        /**
         * An outgoing message still marked SENDING is reported as FAILED once its timestamp is
         * more than DataModelConfig.FIVE_MINUTES_MS behind NetUtils.getServerTime(). The stored
         * state is left unchanged, so the result can switch from SENDING to FAILED over time
         * without any write. Incoming messages and other states pass through as stored.
         */
        public MessageStatus getState() {
            if (MessageDirection.OUT == direction && MessageStatus.SENDING == state &&
                    NetUtils.getServerTime() - getTimestamp() >
                            DataModelConfig.FIVE_MINUTES_MS) {
                return MessageStatus.FAILED;
            }
            return state;
        }

        public long getTimestamp() {
            return timestamp;
        }

    }
}

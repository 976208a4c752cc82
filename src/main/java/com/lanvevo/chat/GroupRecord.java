package com.lanvevo.chat;

import com.google.common.base.Optional;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.conversation.ChatMessage;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.settings.ContactEntry;

import java.util.List;

/**
 * A chat record that also exposes the group it belongs to.
 */
public interface GroupRecord extends ChatRecord, ChatMessage {

    GroupInfo getGroup();

    // The names the chat list and the system texts read; each is the record's last message value.

    default GroupInfo getGroupInfo() {
        return getGroup();
    }

    default boolean hasLastMessage() {
        return isRead();
    }

    default MessageContent getLastMessageBody() {
        return getKind();
    }

    default MessageContent getMessage() {
        return getKind();
    }

    default MessageContent getSystemMessage() {
        return getKind();
    }

    default MessageContent getPayload() {
        return getKind();
    }

    default MessageContent.ContentType getLastMessageType() {
        return getDeliveryState();
    }

    default MessageDirection getLastMessageDirection() {
        return getDirection();
    }

    default MessageStatus getLastMessageStatus() {
        return getState();
    }

    default boolean isSentByMe() {
        return getDirection() == MessageDirection.OUT;
    }

    default long getLastMessageSenderId() {
        return getSequence();
    }

    default long getSenderId() {
        return getSequence();
    }

    default long getOperatorId() {
        return getSequence();
    }

    default String getLastMessageSenderNickName() {
        return getSenderName();
    }

    default String getOperatorName() {
        return getSenderName();
    }

    default String getMemberName() {
        return getSenderName();
    }

    default Optional<MentionPriority> getMentionPriority() {
        return getPriority();
    }

    default List<ContactEntry> getMentions() {
        return getMembers();
    }

    /** Whether the group has an audio chat going; GroupChatListBuilder fills it from the room audio/video list flag. */
    default boolean isGroupAudioChat() {
        return isForwarded();
    }

    /** A system message (isSilent: SYSTEM content) has no sender to put before it. */
    default boolean isSenderless() {
        return isSilent();
    }

    /** A vibration (isRecalled: VIBRATION content) names its sender in its own text. */
    default boolean isSenderPrefixHidden() {
        return isRecalled();
    }

    default boolean isSticky() {
        return getGroup().isPinnedToTop();
    }

    /** The last message's key, held where a private snapshot holds its key. */
    default String getLastMessageUuid() {
        return getBody();
    }

    /** The last message's cursor, held where a private snapshot holds its id; -1 without a message. */
    default long getLastMessageCursor() {
        return getCreatedAt();
    }

    /** The last message's own participants, as a private snapshot's participants. */
    default List<ContactEntry> getLastMessageMentions() {
        return getRecipients();
    }
}

package com.lanvevo.chat;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.chat.conversation.Conversation;
import com.alsara.corefeatures.model.chat.conversation.Conversation.MessageSnapshot;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem;
import com.alsara.lib.behind.client.datamodel.entity.Details;

public final class SecuredChat extends Conversation {

    @Override
    public TimelineItem.ItemType getType() {
        return TimelineItem.ItemType.SECURED_PRIVATE_CHAT;
    }

    private final Speaker speaker;
    private final long time;
    private final ChatStatus chatStatus;
    private final Optional<Integer> unreadCount;
    private final boolean anonymous;

    public long getTime() {
        return time;
    }

    /** The text typed into the chat, handed over by SecuredChatListBuilder as the item's text. */
    public Optional<String> getDraft() {
        return getText();
    }

    public ChatStatus getChatStatus() {
        return chatStatus;
    }

    /**
     * Records which side spoke; from() maps any unrecognised value to UNKNOWN.
     */
    public enum Speaker {
        UNKNOWN(-1),
        ME(0),
        DIALOGIST(1);

        private final int value;

        public static Speaker from(int value) {
            // UNKNOWN is the default result, so values outside -1..1 never throw.
            Speaker brand = UNKNOWN;
            for (Speaker type : values()) {
                if (value == type.getValue()) {
                    brand = type;
                    break;
                }
            }
            return brand;
        }

        Speaker(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Lifecycle of a secured chat, from PREPARING through CHATTING to REMOVED; codes -1 to 3.
     */
    public enum ChatStatus {

        UNKNOWN(-1),
        /**
         * 未开始
         */
        PREPARING(0),
        /**
         * 已开始但未聊天
         */
        STARTED_BUT_NOT_CHATTED(1),
        /**
         * 已开始，已聊天
         */
        CHATTING(2),

        REMOVED(3);

        private final int value;

        ChatStatus(int status) {
            this.value = status;
        }

        public static ChatStatus from(int status) {
            // Any code outside -1 to 3 falls back to UNKNOWN; from(5), for example, gives UNKNOWN.
            ChatStatus res = UNKNOWN;
            for (ChatStatus type : values()) {
                if (status == type.getValue()) {
                    res = type;
                    break;
                }
            }
            return res;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Notification setting; from() returns UNKNOWN for any code other than -1 to 2.
     */
    public enum NotifyState {
        UNKNOWN(-1),
        ENABLED(0),
        DISABLED(1),
        DISABLE_FOR_A_WHILE(2); //暂时屏蔽

        private final int value;

        public static NotifyState from(int statusValue) {
            NotifyState result = UNKNOWN;
            for (NotifyState item : values()) {
                if (statusValue == item.getValue()) {
                    result = item;
                    break;
                }
            }
            return result;
        }

        NotifyState(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * The speaker, time, status, unread count and anonymous flag are stored here and are not
     * passed to Conversation.
     */
    public SecuredChat(long timestamp, int userId, String uiName, boolean anonymous, Details avatar, MessageSnapshot snapshot, boolean starred, Speaker speaker, long time, ChatStatus chatStatus, Optional<Integer> unreadCount, Long updatedAt) {
        super(timestamp, userId, uiName, avatar, starred, snapshot, updatedAt);
        this.anonymous = anonymous;
        this.speaker = speaker;
        this.time = time;
        this.chatStatus = chatStatus;
        this.unreadCount = unreadCount;
    }
}

package com.dorlavo.im.chatcache;

import com.dorlavo.im.message.ConversationInfo;

import java.util.List;

/**
 * Callback interfaces for session list events.
 */
public interface SessionCallbacks {

    /**
     * notification event of `Unread`
     */
    interface UnreadListener {
        /**
         * Receives unread totals for groups, private chats and stranger chats.
         */
        void onUpdateUnreadCount(int unreadGroup, int unreadPrivate, int unreadStranger);

        void onUpdateUnreadGroupData(List<ConversationInfo> uncheckedAlertList);

        void onUpdateStrangerListData(List<ConversationInfo> strangerLastConversationInfo);
    }
}

package com.dorlavo.im.chat;

import android.app.Activity;

import com.dorlavo.im.chat.groupchat.GroupChatActivity;

/**
 * The chat window that is open now (ChatActivity keeps one at a time).
 */
public final class CurrentChat {

    private CurrentChat() {
    }

    /** The id of the group whose chat is open, -1 when no group chat is open. */
    public static long getGroupId() {
        Activity window = ChatActivity.getCurrentChatWindow();
        return window instanceof GroupChatActivity ? ((GroupChatActivity) window).getRoomId() : -1L;
    }
}

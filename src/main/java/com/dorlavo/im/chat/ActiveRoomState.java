package com.dorlavo.im.chat;

import android.app.Activity;

import com.dorlavo.im.chat.securedchat.SecuredChatActivity;

/**
 * The secured room whose chat window is open now (ChatActivity keeps one at a time).
 */
public final class ActiveRoomState {

    private ActiveRoomState() {
    }

    /** The room id of the open secured chat, -1 when no secured chat is open. */
    public static long getActiveRoomId() {
        Activity window = ChatActivity.getCurrentChatWindow();
        return window instanceof SecuredChatActivity ? ((SecuredChatActivity) window).getRoomId() : -1L;
    }
}

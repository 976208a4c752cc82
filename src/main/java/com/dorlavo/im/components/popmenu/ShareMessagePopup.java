/*
 * Conversation search for share screens. It reuses ChatSessionSearchPopup, but each override
 * reports the tapped conversation to the BaseShareMessageToOther activity instead of opening a
 * chat.
 */
package com.dorlavo.im.components.popmenu;

import android.app.Activity;

import com.dorlavo.im.group.BaseShareMessageToOther;
import com.dorlavo.im.message.ConversationInfo;

public class ShareMessagePopup extends ChatSessionSearchPopup {
    public ShareMessagePopup(Activity activity) {
        super(activity);
    }

    /**
     * Passes the conversation's destruct mode with the room id, name and logo. A stranger-archive
     * row is not overridden and still opens the archive list.
     */
    @Override
    public void openGroupChat(ConversationInfo conversation) {
        ((BaseShareMessageToOther) activity).onSelectedGroup(conversation.destructMode, conversation.getRoomId(), conversation.getRoomName(), conversation.getRoomLogo());
        hide(false);
    }

    @Override
    public void openPrivateChat(ConversationInfo conversation) {
        ((BaseShareMessageToOther) activity).onSelectedUser(conversation.destructMode, conversation.getUserId(), conversation.getRoomName(), conversation.getRoomLogo());
        hide(false);
    }

    /**
     * Secured chats report both the peer's user id and the room id.
     */
    @Override
    public void openSecuredChat(ConversationInfo conversation) {
        ((BaseShareMessageToOther) activity).onSelectedSecured(conversation.destructMode, conversation.getUserId(), conversation.getRoomId(), conversation.getRoomName(), conversation.getRoomLogo());
        hide(false);
    }
}

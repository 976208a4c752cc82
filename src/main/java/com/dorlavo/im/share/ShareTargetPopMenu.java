/*
 * Sends a conversation picked in the forward popup to the share screen that opened it, so the
 * shared content goes to that group or user. Both overrides check the host activity's type and
 * pass along the conversation's destruct mode, id, name and logo. A host of any other type gets no
 * callback.
 */
package com.dorlavo.im.share;

import android.app.Activity;

import com.dorlavo.im.chat.forward.ForwardActivity;
import com.dorlavo.im.components.popmenu.ForwardMessagePopup;
import com.dorlavo.im.message.ConversationInfo;

class ShareTargetPopMenu extends ForwardMessagePopup {

    ShareTargetPopMenu(Activity activity) {
        super(activity);
    }

    /**
     * A group target is identified by its room id, together with the room's name and logo for
     * display.
     */
    @Override
    public void openGroupChat(ConversationInfo conversation) {
        // 选择群来分享
        if (activity instanceof ToShareActivity) {
            ((ToShareActivity) activity).onSelectedGroup(
                    conversation.destructMode,
                    conversation.getRoomId(),
                    conversation.getRoomName(),
                    conversation.getRoomLogo());
        } else if (activity instanceof ToShareLaunchActivity) {
            ((ToShareLaunchActivity) activity).onSelectedGroup(
                    conversation.destructMode,
                    conversation.getRoomId(),
                    conversation.getRoomName(),
                    conversation.getRoomLogo());
        }
    }

    @Override
    public void openPrivateChat(ConversationInfo conversation) {
        // 选择用户来分享
        if (activity instanceof ToShareActivity) {
            ((ForwardActivity) activity).onSelectedUser(
                    conversation.destructMode,
                    conversation.getUserId(),
                    conversation.getRoomName(),
                    conversation.getRoomLogo());
        } else if (activity instanceof ToShareLaunchActivity) {
            ((ToShareLaunchActivity) activity).onSelectedUser(
                    conversation.destructMode,
                    conversation.getUserId(),
                    conversation.getRoomName(),
                    conversation.getRoomLogo());
        }
        // Only the private-chat path hides the popup here, and it does so after either branch, or
        // when neither matched.
        hide(false);
    }
}

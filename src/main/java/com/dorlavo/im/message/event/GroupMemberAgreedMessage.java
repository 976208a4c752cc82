/*
 * Builds the notice shown when someone agrees to enter a group chat room. The sender id is
 * compared with the current user's id from ChatHistoryStore to pick either the first-person or the
 * third-person template. The #1 placeholder is then filled with a highlighted name: the member
 * name for a record, the sender name for a session.
 */
package com.dorlavo.im.message.event;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public final class GroupMemberAgreedMessage {
    public static String buildAgreedText(GroupRecord message) {
        String eventText = (message.getSenderId() == ChatHistoryStore.getInstance().getCurrentUserId())
                ? ShanliaoApplication.getSharedContext().getString(
                R.string.i_agreed_to_enter_chat_room_message) :
                ShanliaoApplication.getSharedContext().getString(R.string.group_member_agreed_to_enter_chat_room_message);
        eventText = eventText.replace("#1", AppUtils.wrapHighlightFont(message.getMemberName()));
        return eventText;
    }

    public static String buildAgreedText(GroupChatSession session) {
        String eventText = (session.getSenderId() == ChatHistoryStore.getInstance().getCurrentUserId())
                ? ShanliaoApplication.getSharedContext().getString(
                R.string.i_agreed_to_enter_chat_room_message) :
                ShanliaoApplication.getSharedContext().getString(R.string.group_member_agreed_to_enter_chat_room_message);
        // Both templates go through the replacement, so a first-person template that contains #1
        // also gets the name.
        eventText = eventText.replace("#1", AppUtils.wrapHighlightFont(session.getSenderName()));
        return eventText;
    }
}

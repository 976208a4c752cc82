/*
 * Produces the system text for an invitation into a group. If the current user is the operator, it
 * reports whom they invited, or falls back to the group-created string when the invitee list is
 * empty. Otherwise it tells the current user who invited them. Each branch fills its "#n" tokens
 * by plain string replacement and finishes by handing the text, the message's operator and the
 * remaining token to replaceGroupTypePlaceholder.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.sysmessage.InviteJoinGroupMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public final class GroupInviteText {
    public static String getGroupInviteText(GroupRecord record) {
        InviteJoinGroupMessage message = (InviteJoinGroupMessage) record.getMessage();
        String text = null;
        if (ChatHistoryStore.getInstance().getCurrentUserId() == record.getOperatorId()) {
            text = ShanliaoApplication.getSharedContext().getString(R.string.invite_users_into_group_system_message);
            // An empty name list switches to group_create_sucess, whose group-type token is "#1"
            // rather than "#2", so the token passed along changes with the resource.
            if (message.getUserNames().size() > 0) {
                // Names ["A","B","C"] become "A、B、C" and fill "#1" as one highlighted span.
                text = text.replace("#1", AppUtils.wrapHighlightFont(StringUtils.join(message.getUserNames(), '、')));
                text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#2");
            } else {
                text = ShanliaoApplication.getSharedContext().getString(R.string.group_create_sucess);
                text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#1");
            }
        } else {
            text = ShanliaoApplication.getSharedContext().getString(R.string.be_invited_into_group_system_message);
            text = text.replace("#1", AppUtils.wrapHighlightFont(record.getOperatorName()));
            text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#2");
        }
        return text;
    }

    public static String getGroupInviteText(GroupChatSession record) {
        InviteJoinGroupMessage message = (InviteJoinGroupMessage) record.getMessage();
        String text = null;
        // The session overload uses the sender id as the operator id.
        if (ChatHistoryStore.getInstance().getCurrentUserId() == record.getSenderId()) {
            text = ShanliaoApplication.getSharedContext().getString(R.string.invite_users_into_group_system_message);
            if (message.getUserNames().size() > 0) {
                text = text.replace("#1", AppUtils.wrapHighlightFont(StringUtils.join(message.getUserNames(), '、')));
                text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#2");
            } else {
                text = ShanliaoApplication.getSharedContext().getString(R.string.group_create_sucess);
                text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#1");
            }
        } else {
            // In the branch where the current user is not the operator, the invitee list is not
            // consulted. Only the operator's name fills "#1".
            text = ShanliaoApplication.getSharedContext().getString(R.string.be_invited_into_group_system_message);
            text = text.replace("#1", AppUtils.wrapHighlightFont(record.getOperatorName()));
            text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#2");
        }
        return text;
    }
}

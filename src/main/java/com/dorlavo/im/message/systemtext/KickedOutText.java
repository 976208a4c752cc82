/*
 * Builds the system text for members removed from a group, with the same logic for a GroupRecord
 * and a GroupChatSession. The message's member names come as a map keyed by user id, so the first
 * test checks the current user's id against its keys, and a match gives the text telling the
 * current user they were removed, naming the operator. Otherwise the member-removed string lists
 * every removed name. Its "#2" slot holds the respectful "you" when the current user is the
 * operator, or the operator's highlighted name otherwise.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.sysmessage.MemberKickedOutMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public final class KickedOutText {

    public static String getKickedOutText(GroupRecord record) {
        String text;
        MemberKickedOutMessage message = (MemberKickedOutMessage) record.getMessage();

        // The lookup is on the map's keys, so it depends on ids, not display names. When the
        // current user was removed, the others removed alongside are not listed.
        if (message.getMemberNames().keySet().contains(ChatHistoryStore.getInstance().getCurrentUserId())) {
            text = ShanliaoApplication.getSharedContext().getString(R.string.current_user_kicked_out_of_group_system_message);
            text = text.replace("#1", AppUtils.wrapHighlightFont(record.getOperatorName()));
            // The group-type token is "#2" here but "#3" in the other branches, matching the
            // number of names each resource carries before it.
            text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#2");
        } else {
            if (ChatHistoryStore.getInstance().getCurrentUserId() == record.getOperatorId()) {
                text = ShanliaoApplication.getSharedContext().getString(R.string.member_kicked_out_of_group_system_message);
                // Only the map's values are joined. For example, {5:"Ann", 8:"Bo"} yields two
                // names separated by '、', in the map's iteration order.
                text = text.replace("#1", AppUtils.wrapHighlightFont(StringUtils.join(message.getMemberNames().values(), '、')));
                text = text.replace("#2", ShanliaoApplication.getSharedContext().getString(R.string.to_you_respect));
                text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#3");
            } else {
                text = ShanliaoApplication.getSharedContext().getString(R.string.member_kicked_out_of_group_system_message);
                text = text.replace("#1", AppUtils.wrapHighlightFont(StringUtils.join(message.getMemberNames().values(), '、')));
                text = text.replace("#2", AppUtils.wrapHighlightFont(record.getOperatorName()));
                text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#3");
            }
        }
        return text;
    }

    public static String getKickedOutText(GroupChatSession record) {
        String text;
        MemberKickedOutMessage message = (MemberKickedOutMessage) record.getMessage();

        if (message.getMemberNames().keySet().contains(ChatHistoryStore.getInstance().getCurrentUserId())) {
            text = ShanliaoApplication.getSharedContext().getString(R.string.current_user_kicked_out_of_group_system_message);
            text = text.replace("#1", AppUtils.wrapHighlightFont(record.getOperatorName()));
            text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#2");
        } else {
            // The session overload compares the sender id where the GroupRecord overload uses the
            // operator id.
            if (ChatHistoryStore.getInstance().getCurrentUserId() == record.getSenderId()) {
                text = ShanliaoApplication.getSharedContext().getString(R.string.member_kicked_out_of_group_system_message);
                text = text.replace("#1", AppUtils.wrapHighlightFont(StringUtils.join(message.getMemberNames().values(), '、')));
                text = text.replace("#2", ShanliaoApplication.getSharedContext().getString(R.string.to_you_respect));
                text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#3");
            } else {
                text = ShanliaoApplication.getSharedContext().getString(R.string.member_kicked_out_of_group_system_message);
                text = text.replace("#1", AppUtils.wrapHighlightFont(StringUtils.join(message.getMemberNames().values(), '、')));
                text = text.replace("#2", AppUtils.wrapHighlightFont(record.getOperatorName()));
                text = AppUtils.replaceGroupTypePlaceholder(text, message.getOperator(), "#3");
            }
        }
        return text;
    }
}

/*
 * Builds system text for group-name events from a GroupRecord or a GroupChatSession. The two full
 * variants handle a rename: they choose a self or other resource by comparing the operator with
 * the current user and let replaceGroupChatName fill "#3" from the message's operator. They then
 * replace "#1" with the operator name and "#2" with the new name. The two simple variants read a
 * UserDeleteGroupNameMessage instead and put the group name into "#1" or "#2", depending on who
 * acted, before filling "#1" with the operator name.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.sysmessage.GroupNameChangedMessage;
import com.alsara.corefeatures.model.chat.sysmessage.UserDeleteGroupNameMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public final class GroupNameChangedText {
    public static String getGroupNameChangedText(GroupRecord record) {
        GroupNameChangedMessage message = (GroupNameChangedMessage) record.getMessage();
        long operatorId = record.getOperatorId();

        String text = null;
        if (operatorId == ChatHistoryStore.getInstance().getCurrentUserId()) {
            text = ShanliaoApplication.getSharedContext().getString(R.string.group_name_changed_by_myself_system_message);
            text = AppUtils.replaceGroupChatName(text, message.getOperator(), "#3");
        } else {
            text = ShanliaoApplication.getSharedContext().getString(R.string.group_name_changed_by_other_system_message);
            text = AppUtils.replaceGroupChatName(text, message.getOperator(), "#3");
        }

        // The operator name and the new name are filled on both branches. A resource that lacks
        // either token is left unchanged by replace.
        text = text.replace("#1", AppUtils.wrapHighlightFont(record.getOperatorName()));
        text = text.replace("#2", AppUtils.wrapHighlightFont(message.getNewName()));

        return text;
    }

    public static String getGroupNameChangedText(GroupChatSession record) {
        long operatorId = record.getSenderId();
        GroupNameChangedMessage message = (GroupNameChangedMessage) record.getMessage();

        String text = null;
        if (operatorId == ChatHistoryStore.getInstance().getCurrentUserId()) {
            text = ShanliaoApplication.getSharedContext().getString(R.string.group_name_changed_by_myself_system_message);
            text = AppUtils.replaceGroupChatName(text, message.getOperator(), "#3");
        } else {
            text = ShanliaoApplication.getSharedContext().getString(R.string.group_name_changed_by_other_system_message);
            text = AppUtils.replaceGroupChatName(text, message.getOperator(), "#3");
        }

        text = text.replace("#1", AppUtils.wrapHighlightFont(record.getOperatorName()));
        text = text.replace("#2", AppUtils.wrapHighlightFont(message.getNewName()));

        return text;
    }

    /**
     * The cast to UserDeleteGroupNameMessage requires the message to be of that type, not
     * GroupNameChangedMessage. Its getGroup() result is what replaceGroupChatName receives.
     */
    public static String getGroupNameChangedSimpleText(GroupChatSession record) {
        long operatorId = record.getSenderId();
        UserDeleteGroupNameMessage message = (UserDeleteGroupNameMessage) record.getMessage();

        String text = null;
        if (operatorId == ChatHistoryStore.getInstance().getCurrentUserId()) {
            text = ShanliaoApplication.getSharedContext().getString(R.string.group_name_changed_by_myself);
            // In the self string the group name goes into "#1". The operator-name replacement
            // below runs afterwards, so it only reaches a "#1" that replaceGroupChatName left in
            // the text.
            text = AppUtils.replaceGroupChatName(text, message.getGroup(), "#1");
        } else {
            text = ShanliaoApplication.getSharedContext().getString(R.string.group_name_changed_by_other);
            text = AppUtils.replaceGroupChatName(text, message.getGroup(), "#2");
        }

        text = text.replace("#1", AppUtils.wrapHighlightFont(record.getOperatorName()));
        return text;
    }

    public static String getGroupNameChangedSimpleText(GroupRecord record) {
        long operatorId = record.getOperatorId();
        UserDeleteGroupNameMessage message = (UserDeleteGroupNameMessage) record.getMessage();

        String text = null;
        if (operatorId == ChatHistoryStore.getInstance().getCurrentUserId()) {
            text = ShanliaoApplication.getSharedContext().getString(R.string.group_name_changed_by_myself);
            text = AppUtils.replaceGroupChatName(text, message.getGroup(), "#1");
        } else {
            // For another operator the group name takes "#2", which leaves "#1" for the operator's
            // highlighted name.
            text = ShanliaoApplication.getSharedContext().getString(R.string.group_name_changed_by_other);
            text = AppUtils.replaceGroupChatName(text, message.getGroup(), "#2");
        }

        text = text.replace("#1", AppUtils.wrapHighlightFont(record.getOperatorName()));
        return text;
    }
}

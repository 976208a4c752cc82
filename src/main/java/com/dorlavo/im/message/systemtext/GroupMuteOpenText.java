/*
 * Produces the system text shown when group-wide mute is turned on, for a GroupRecord or a
 * GroupChatSession. Each overload formats open_group_mute with a single argument: the localized
 * "you" when the current user is the operator, otherwise the operator's highlighted name.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;

public class GroupMuteOpenText {

    public static String getOpenGroupMuteText(GroupRecord record) {
        if (record.getOperatorId() == ChatHistoryStore.getInstance().getCurrentUserId()) {
            return ContextUtils.getSharedContext().getString(R.string.open_group_mute, ContextUtils.getSharedContext().getString(R.string.you));

        } else {
            String currentName = AppUtils.wrapHighlightFont(record.getOperatorName());
            return ContextUtils.getSharedContext().getString(R.string.open_group_mute, currentName);

        }
    }

    /**
     * Here the sender id is compared with the current user id in place of an operator id.
     */
    public static String getOpenGroupMuteText(GroupChatSession record) {
        if (record.getSenderId() == ChatHistoryStore.getInstance().getCurrentUserId()) {
            return ContextUtils.getSharedContext().getString(R.string.open_group_mute, ContextUtils.getSharedContext().getString(R.string.you));

        } else {
            String currentName = AppUtils.wrapHighlightFont(record.getOperatorName());
            return ContextUtils.getSharedContext().getString(R.string.open_group_mute, currentName);

        }
    }

}

/*
 * Produces the system text shown when a group's mute is turned off, for either a GroupRecord or a
 * GroupChatSession. Each overload fills the single argument of the close_group_mute string with
 * the localized "you" when the current user acted, or with the operator's highlighted name
 * otherwise.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;

public class CloseGroupMuteText {

    public static String getCloseGroupMuteText(GroupRecord record) {
        if (record.getOperatorId() == ChatHistoryStore.getInstance().getCurrentUserId()) {
            return ContextUtils.getSharedContext().getString(R.string.close_group_mute, ContextUtils.getSharedContext().getString(R.string.you));

        } else {
            String currentName = AppUtils.wrapHighlightFont(record.getOperatorName());
            return ContextUtils.getSharedContext().getString(R.string.close_group_mute, currentName);

        }
    }

    /**
     * The session overload treats the sender id as the operator when testing against the current
     * user id, where the GroupRecord overload uses getOperatorId.
     */
    public static String getCloseGroupMuteText(GroupChatSession record) {
        if (record.getSenderId() == ChatHistoryStore.getInstance().getCurrentUserId()) {
            return ContextUtils.getSharedContext().getString(R.string.close_group_mute, ContextUtils.getSharedContext().getString(R.string.you));

        } else {
            String currentName = AppUtils.wrapHighlightFont(record.getOperatorName());
            return ContextUtils.getSharedContext().getString(R.string.close_group_mute, currentName);

        }
    }

}

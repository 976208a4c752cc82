/*
 * Builds the text for a group ownership transfer by filling "#1" in a localized template with the
 * operator's highlighted name. It does the same for a stored group record and a live group
 * session. Unlike the anonymous-chat text, it has no "you" branch, so the signed-in user is shown
 * by name too.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.sysmessage.TransferGroupOwnerMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public class TransferOwnerMessage {
    public static String describe(GroupRecord groupRecord) {
        // The cast throws ClassCastException if the attached system message is not a transfer
        // message.
        TransferGroupOwnerMessage transferGroupOwnerMessage = (TransferGroupOwnerMessage) groupRecord.getSystemMessage();
        return ShanliaoApplication.getSharedContext().getString(R.string.transfer_group_system_message).replace("#1", AppUtils.wrapHighlightFont(transferGroupOwnerMessage.getOperatorName()));
    }

    public static String describe(GroupChatSession groupRecord) {
        // Same cast and template fill as the record overload, for a live session.
        TransferGroupOwnerMessage transferGroupOwnerMessage = (TransferGroupOwnerMessage) groupRecord.getSystemMessage();
        return ShanliaoApplication.getSharedContext().getString(R.string.transfer_group_system_message).replace("#1", AppUtils.wrapHighlightFont(transferGroupOwnerMessage.getOperatorName()));
    }
}

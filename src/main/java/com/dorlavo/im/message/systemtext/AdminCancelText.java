/*
 * Builds the display sentence for a system message that revokes group admin or super-admin rights,
 * with one overload reading a GroupChatSession and one reading a GroupRecord. Both overloads
 * follow the same path. The flag decides whether the message is cast to the admin or the
 * super-admin type. The affected names are then joined with '、', and a resource string is picked
 * by whether the operator is the current user. The self variant takes only the highlighted names,
 * while the other variant takes the highlighted operator name first and then the names.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.sysmessage.CancelGroupAdminMessage;
import com.alsara.corefeatures.model.chat.sysmessage.CancelGroupSuperAdminMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;

public class AdminCancelText {

    /**
     * isSuperAdmin must match the message's real type, because the cast on the chosen branch
     * throws ClassCastException otherwise. In this overload the session's sender id serves as the
     * operator id when it is compared with the current user.
     */
    public static String getAdminCancelText(GroupChatSession record, boolean isSuperAdmin) {
        String currentName;
        long operatorId = record.getSenderId();
        String operatorName = record.getOperatorName();


        if (isSuperAdmin) {
            CancelGroupSuperAdminMessage message = (CancelGroupSuperAdminMessage) record.getMessage();
            // Two names ["A","B"] give "A、B", which is passed to wrapHighlightFont as one string,
            // so the whole list forms a single argument.
            currentName = StringUtils.join(message.getSuperAdminNames(), '、');
            if (operatorId == ChatHistoryStore.getInstance().getCurrentUserId()) {
                return ShanliaoApplication.getSharedContext().getString(R.string.you_cancel_group_super_admin, AppUtils.wrapHighlightFont(currentName));
            } else {
                return ShanliaoApplication.getSharedContext().getString(R.string.cancel_group_super_admin_by_owner, AppUtils.wrapHighlightFont(operatorName), AppUtils.wrapHighlightFont(currentName));
            }
        } else {
            CancelGroupAdminMessage message = (CancelGroupAdminMessage) record.getMessage();
            currentName = StringUtils.join(message.getAdminNames(), '、');
            if (operatorId == ChatHistoryStore.getInstance().getCurrentUserId()) {
                return ShanliaoApplication.getSharedContext().getString(R.string.you_cancel_group_admin, AppUtils.wrapHighlightFont(currentName));
            } else {
                return ShanliaoApplication.getSharedContext().getString(R.string.cancel_group_admin_by_owner, AppUtils.wrapHighlightFont(operatorName), AppUtils.wrapHighlightFont(currentName));
            }
        }
    }

    /**
     * Same branching as the session overload, but the operator is identified by getOperatorId
     * rather than by a sender id.
     */
    public static String getAdminCancelText(GroupRecord record, boolean isSuperAdmin) {
        String currentName;
        long operatorId = record.getOperatorId();
        String operatorName = record.getOperatorName();


        if (isSuperAdmin) {
            CancelGroupSuperAdminMessage message = (CancelGroupSuperAdminMessage) record.getMessage();
            currentName = StringUtils.join(message.getSuperAdminNames(), '、');
            if (operatorId == ChatHistoryStore.getInstance().getCurrentUserId()) {
                return ShanliaoApplication.getSharedContext().getString(R.string.you_cancel_group_super_admin, AppUtils.wrapHighlightFont(currentName));
            } else {
                return ShanliaoApplication.getSharedContext().getString(R.string.cancel_group_super_admin_by_owner, AppUtils.wrapHighlightFont(operatorName), AppUtils.wrapHighlightFont(currentName));
            }
        } else {
            CancelGroupAdminMessage message = (CancelGroupAdminMessage) record.getMessage();
            currentName = StringUtils.join(message.getAdminNames(), '、');
            // A match with the current user selects the self-phrased string, which has no slot for
            // the operator's name, so operatorName goes unused on this path.
            if (operatorId == ChatHistoryStore.getInstance().getCurrentUserId()) {
                return ShanliaoApplication.getSharedContext().getString(R.string.you_cancel_group_admin, AppUtils.wrapHighlightFont(currentName));
            } else {
                return ShanliaoApplication.getSharedContext().getString(R.string.cancel_group_admin_by_owner, AppUtils.wrapHighlightFont(operatorName), AppUtils.wrapHighlightFont(currentName));
            }
        }
    }
}

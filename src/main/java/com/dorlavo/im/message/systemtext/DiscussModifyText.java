/*
 * Builds the text for a change to a discussion group's expiry. When the message is flagged as a
 * notification, the text states the time left until expiry. Otherwise it names who made the
 * change, either the localized "you" or a highlighted display name looked up through
 * RequestDispatcher, and then substitutes a formatted span from modified time to expiry. The
 * GroupRecord overload identifies the actor by operator id, the session overload by sender id.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.chat.sysmessage.ExpireDateChangedMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.DateUtils;

public class DiscussModifyText {

    public static String getDiscussModifyText(GroupRecord record) {
        ExpireDateChangedMessage message = (ExpireDateChangedMessage) record.getMessage();
        String text;
        if (message.isNotify()) {
            // Expire date minus modified time: modified 1000 and expire 4000 give 3000, so a
            // future expiry comes out as the time left.
            long expiredMillis = message.getExpireDate() - message.getModifiedTime();
            text = ShanliaoApplication.getSharedContext().getString(R.string.discuss_group_will_disband_at, DateUtils.formatTimeAgo(ShanliaoApplication.getSharedContext(), expiredMillis));
        } else {
            String names;
            long userId = record.getOperatorId();
            if (userId != ChatHistoryStore.getInstance().getCurrentUserId()) {
                // The name comes from a lookup by user id through RequestDispatcher, not from the
                // record's stored operator name.
                names = AppUtils.wrapHighlightFont(RequestDispatcher.getInstance().getDisplayName(userId));
            } else {
                names = ShanliaoApplication.getSharedContext().getString(R.string.you);
            }
            // The resource is first formatted with the name as its argument and must still hold a
            // literal "#1" token afterwards, which the following steps replace with the date span.
            text = ShanliaoApplication.getSharedContext().getString(R.string.discuss_group_has_been_modify_by, names);
            String date = DateUtils.formatTimeSpan(ShanliaoApplication.getSharedContext(), message.getModifiedTime(), message.getExpireDate());
            text = text.replace("#1", date);
        }
        return text;
    }

    public static String getDiscussModifyText(GroupChatSession record) {
        ExpireDateChangedMessage message = (ExpireDateChangedMessage) record.getMessage();
        String text;
        if (message.isNotify()) {
            // Same sign convention as the GroupRecord overload: an expiry still ahead gives a
            // positive value.
            long expiredMillis = message.getExpireDate() - message.getModifiedTime();
            text = ShanliaoApplication.getSharedContext().getString(R.string.discuss_group_will_disband_at, DateUtils.formatTimeAgo(ShanliaoApplication.getSharedContext(), expiredMillis));
        } else {
            String names;
            long userId = record.getSenderId();
            if (userId != ChatHistoryStore.getInstance().getCurrentUserId()) {
                names = AppUtils.wrapHighlightFont(RequestDispatcher.getInstance().getDisplayName(userId));
            } else {
                names = ShanliaoApplication.getSharedContext().getString(R.string.you);
            }
            text = ShanliaoApplication.getSharedContext().getString(R.string.discuss_group_has_been_modify_by, names);
            // The span runs from modified time to expire date, the same two values the notify
            // branch subtracts. The result replaces every "#1" in the already formatted text.
            String date = DateUtils.formatTimeSpan(ShanliaoApplication.getSharedContext(), message.getModifiedTime(), message.getExpireDate());
            text = text.replace("#1", date);
        }
        return text;
    }
}

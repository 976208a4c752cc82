/*
 * Formats the warning that a discussion group is close to disbanding. The message's remaining-days
 * value is passed as the format argument of a single resource string, and the two overloads differ
 * only in the record type they read the message from.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.sysmessage.NearlyExpireDateMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;

public class DiscussDisbandText {

    public static String getDiscussDisbandText(GroupRecord record) {
        NearlyExpireDateMessage message = (NearlyExpireDateMessage) record.getMessage();
        return ShanliaoApplication.getSharedContext().getString(R.string.discuss_group_will_disband_at_minutes_simple_hint, message.getRemainingDays());
    }

    public static String getDiscussDisbandText(GroupChatSession record) {
        NearlyExpireDateMessage message = (NearlyExpireDateMessage) record.getMessage();
        return ShanliaoApplication.getSharedContext().getString(R.string.discuss_group_will_disband_at_minutes_simple_hint, message.getRemainingDays());
    }

}

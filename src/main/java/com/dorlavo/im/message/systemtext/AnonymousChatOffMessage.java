/*
 * Returns the fixed localized text for anonymous chat being switched off; both overloads give the
 * same string through the shared application context, whatever record or session is passed.
 */
package com.dorlavo.im.message.systemtext;

import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;

public class AnonymousChatOffMessage {
    public static String describe(GroupRecord groupRecord) {

        return getString(R.string.turn_off_anonymous_chat);
    }
    public static String describe(GroupChatSession groupRecord) {
        return getString(R.string.turn_off_anonymous_chat);
    }
    /**
     * Both overloads read their string through this helper.
     */
    private static String getString(int id) {
        return ShanliaoApplication.getSharedContext().getString(id);
    }
}

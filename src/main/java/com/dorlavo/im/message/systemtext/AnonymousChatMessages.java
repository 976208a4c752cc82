/*
 * Returns one fixed localized notice that anonymous chat was turned on; both overloads ignore
 * their argument and delegate to resourceText, which reads the string from the shared application
 * context.
 */
package com.dorlavo.im.message.systemtext;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;

public class AnonymousChatMessages {

    public static String turnOnAnonymousChatText(GroupRecord gr) {
        return resourceText(R.string.turn_on_anonymous_chat);
    }


    public static String turnOnAnonymousChatText(GroupChatSession session) {
        return resourceText(R.string.turn_on_anonymous_chat);
    }

    private static String resourceText(int resourceId) {
        return ShanliaoApplication.getSharedContext().getString(resourceId);
    }

}

/*
 * Chooses the notification class for an incoming item by overload: a private chat message, a
 * secret chat session, a group chat session and a plain string each get their own subclass of
 * BaseNotification, with both counts passed through unchanged. The overload is picked by the
 * argument's compile-time type, so a bare null argument must be cast to choose one.
 */
package com.dorlavo.im.notification.factory;

import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.dorlavo.im.notification.chat.GroupChatNotification;
import com.dorlavo.im.notification.chat.PersonalChatNotification;
import com.dorlavo.im.notification.chat.SecuredChatNotification;
import com.dorlavo.im.notification.chat.StringNotification;
import com.dorlavo.im.notification.factory.base.BaseNotification;

public class NotificationFactory {

    public static BaseNotification create(PrivateChatMessage message, long messageCount, long visibleMessageCount) {
        return new PersonalChatNotification(message, messageCount, visibleMessageCount);
    }

    public static BaseNotification create(SecretChatSession message, long messageCount, long visibleMessageCount) {
        return new SecuredChatNotification(message, messageCount, visibleMessageCount);
    }

    public static BaseNotification create(GroupChatSession message, long messageCount, long visibleMessageCount) {
        return new GroupChatNotification(message, messageCount, visibleMessageCount);
    }

    /**
     * Used when only a ready-made string is to be shown.
     */
    public static BaseNotification create(String toBeDisplayed, long messageCount,
                                          long visibleMessageCount) {
        return new StringNotification(toBeDisplayed, messageCount, visibleMessageCount);
    }

}

/*
 * Builds a notification for a secret chat that never exposes message text. The subject becomes the
 * title through updateTitle, the push content is a fixed security label plus a trailing space, and
 * both the title and content fields get the same generic security message. The chatId argument
 * goes to the base constructor.
 */
package com.dorlavo.im.notification.chat;

import com.lanvevo.chat.session.SecretChatSession;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.notification.factory.base.BaseNotification;

/**
 * Notification for Secured Chat
 */

public class SecuredChatNotification extends BaseNotification {

    public SecuredChatNotification(SecretChatSession secretChat, long chatId, long timestamp) {
        super(chatId, timestamp);
        updateTitle(secretChat.getSubject());
        setPushContent(getContext().getString(R.string.receive_message_simple_security_type) + " ");
        title = getContext().getString(R.string.notification_receive_security_message);
        content = getContext().getString(R.string.notification_receive_security_message);
    }

    @Override
    public Class<?> getTargetActivity() {
        return SecuredChatActivity.class;
    }

}

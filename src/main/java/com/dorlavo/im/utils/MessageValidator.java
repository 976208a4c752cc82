package com.dorlavo.im.utils;

import android.text.TextUtils;

import com.lanvevo.chat.session.SecretChatSession;

/**
 * Checks a secured message before it is sent.
 */
public final class MessageValidator {

    private MessageValidator() {
    }

    /** A secured message can be sent when it has content and a message key. */
    public static boolean isValid(SecretChatSession message) {
        return message != null && message.getContent() != null && !TextUtils.isEmpty(message.getMessageKey());
    }
}

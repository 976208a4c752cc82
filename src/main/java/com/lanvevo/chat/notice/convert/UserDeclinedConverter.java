package com.lanvevo.chat.notice.convert;

import com.alsara.corefeatures.chat.roomjoin.UserDeclinedEnter;
import com.alsara.corefeatures.model.chat.vibration.agreement.UserDeclinedType;
import com.alsara.corefeatures.model.chat.vibration.agreement.UserDeclinedMessage;

/**
 * The event that a user declined to enter the chat room carries no fields, so its message model is a fresh UserDeclinedMessage.
 */
public final class UserDeclinedConverter {

    public static UserDeclinedType create(UserDeclinedEnter event) {
        return new UserDeclinedMessage();
    }
}

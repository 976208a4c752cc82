package com.lanvevo.chat.notice.convert;

import com.alsara.corefeatures.chat.roomjoin.UserAgreedEnter;
import com.alsara.corefeatures.model.chat.vibration.agreement.UserAgreedType;
import com.alsara.corefeatures.model.chat.vibration.agreement.UserAgreedMessage;

/**
 * The event that a user agreed to enter the chat room carries no fields, so its message model is a fresh UserAgreedMessage.
 */
public final class UserAgreedConverter {

    public static UserAgreedType create(UserAgreedEnter event) {
        return new UserAgreedMessage();
    }
}

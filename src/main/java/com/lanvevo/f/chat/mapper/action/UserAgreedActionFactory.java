/*
 * Builds a new, argument-free UserAgreedEnter event for ActionDispatcher's user-agreed case.
 */
package com.lanvevo.f.chat.mapper.action;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.chat.roomjoin.UserAgreedEnter;

final class UserAgreedActionFactory {

    public static UserAgreedEnter create(ExtendedChatMessage msg) {
        return new UserAgreedEnter();
    }

}

/*
 * Builds a new, argument-free UserDeclinedEnter event for ActionDispatcher's user-declined case.
 */
package com.lanvevo.f.chat.mapper.action;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.chat.roomjoin.UserDeclinedEnter;

final class UserDeclinedActionFactory {

    public static UserDeclinedEnter create(ExtendedChatMessage msg) {
        return new UserDeclinedEnter();
    }

}

/*
 * Builds a new GroupMemberAgreedEnter event, with no arguments, for ActionDispatcher's
 * group-member-agreed case.
 */
package com.lanvevo.f.chat.mapper.action;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.chat.roomjoin.GroupMemberAgreedEnter;

final class GroupAgreedActionFactory {

    public static GroupMemberAgreedEnter create(ExtendedChatMessage msg) {
        return new GroupMemberAgreedEnter();
    }

}

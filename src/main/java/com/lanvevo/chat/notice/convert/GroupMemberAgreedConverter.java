package com.lanvevo.chat.notice.convert;

import com.alsara.corefeatures.chat.roomjoin.GroupMemberAgreedEnter;
import com.alsara.corefeatures.model.chat.vibration.agreement.GroupMemberAgreedType;
import com.alsara.corefeatures.model.chat.vibration.agreement.GroupMemberAgreedMessage;

/**
 * The event that a group member agreed to enter the chat room carries no fields, so its message model is a fresh GroupMemberAgreedMessage.
 */
public final class GroupMemberAgreedConverter {

    public static GroupMemberAgreedType create(GroupMemberAgreedEnter event) {
        return new GroupMemberAgreedMessage();
    }
}

/*
 * Maps a stored chat message to a vibration notice model. ActionDispatcher decodes the event
 * first, then the message's system type picks a converter. Each case casts the event to that
 * converter's input class, so if the dispatcher returns a different class for that type, the cast
 * throws ClassCastException.
 */
package com.lanvevo.chat.notice.convert;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.f.chat.mapper.action.ActionDispatcher;
import com.alsara.corefeatures.chat.roomjoin.ChatEvent;
import com.alsara.corefeatures.chat.roomjoin.GroupMemberAgreedEnter;
import com.alsara.corefeatures.chat.roomjoin.GroupOwnerVibrateMembers;
import com.alsara.corefeatures.chat.roomjoin.UserAgreedEnter;
import com.alsara.corefeatures.chat.roomjoin.UserDeclinedEnter;
import com.alsara.corefeatures.chat.roomjoin.UserVibrateUser;
import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.model.chat.vibration.NullVibrationMessage;
import com.alsara.corefeatures.model.chat.vibration.VibrationMessage;

/**
 * Turns a stored vibration message into its notice model: the event is built from the message by
 * its system type and then converted; unknown types give the null vibration message.
 */
public final class ChatNoticeDispatcher {

    public static VibrationMessage createNoticeMessage(ExtendedChatMessage msg) {
        // The event is decoded before the type is checked, so it is built even when the type falls
        // to the default branch and the event goes unused.
        final ChatEvent event = ActionDispatcher.dispatchByType(msg);
        switch (VibrateType.from(msg.getSystemType())) {
            case GROUP_OWNER_VIBRATE_MEMBERS:
                return GroupOwnerVibrateConverter.create((GroupOwnerVibrateMembers) event);
            case GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM:
                return GroupMemberAgreedConverter.create((GroupMemberAgreedEnter) event);
            case USER_VIBRATE_USER:
                return UserVibrateConverter.create((UserVibrateUser) event);
            case USER_AGREED_TO_ENTER_CHAT_ROOM:
                return UserAgreedConverter.create((UserAgreedEnter) event);
            case USER_DECLINED_TO_ENTER_CHAT_ROOM:
                return UserDeclinedConverter.create((UserDeclinedEnter) event);
            default:
                // Any system type outside the five listed cases gets the null vibration message
                // rather than an exception.
                return NullVibrationMessage.getInstance();
        }
    }
}

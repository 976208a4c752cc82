/*
 * Maps incoming chat data to ChatEvent objects along two paths. dispatchByType reads the system
 * type of an ExtendedChatMessage and hands the message to one of five package-private factories.
 * dispatchByModel converts an already built VibrationMessage field by field. Both paths fall back
 * to NullChatEvent.getInstance() for any type they do not handle.
 */
package com.lanvevo.f.chat.mapper.action;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.chat.roomjoin.ChatEvent;
import com.alsara.corefeatures.chat.roomjoin.GroupOwnerVibrateMembers;
import com.alsara.corefeatures.chat.roomjoin.NullChatEvent;
import com.alsara.corefeatures.chat.roomjoin.UserVibrateUser;
import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.model.chat.vibration.VibrationMessage;
import com.alsara.corefeatures.model.chat.vibration.event.GroupOwnerVibrateInfo;
import com.alsara.corefeatures.model.chat.vibration.event.UserVibrateInfo;

public final class ActionDispatcher {

    /**
     * The two vibrate factories reached from here always set enabled to false. dispatchByModel, by
     * contrast, copies isEnabled from the model.
     */
    public static ChatEvent dispatchByType(ExtendedChatMessage msg) {
        ChatEvent result;
        // The integer system type is converted through VibrateType.from, and only five of its
        // values are handled here.
        switch (VibrateType.from(msg.getSystemType())) {
            case GROUP_OWNER_VIBRATE_MEMBERS:
                result = VibrateMembersActionFactory.create(msg);
                break;
            case GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM:
                result = GroupAgreedActionFactory.create(msg);
                break;
            case USER_VIBRATE_USER:
                result = VibrateUserActionFactory.create(msg);
                break;
            case USER_AGREED_TO_ENTER_CHAT_ROOM:
                result = UserAgreedActionFactory.create(msg);
                break;
            case USER_DECLINED_TO_ENTER_CHAT_ROOM:
                result = UserDeclinedActionFactory.create(msg);
                break;
            // Any other VibrateType, including ones that do map, ends up here and yields the
            // shared NullChatEvent.
            default:
                result = NullChatEvent.getInstance();
        }
        return result;
    }

    public static ChatEvent dispatchByModel(VibrationMessage vm) {
        ChatEvent result;
        switch (vm.getEventType()) {
            case GROUP_OWNER_VIBRATE_MEMBERS:
                // The cast assumes that a GROUP_OWNER_VIBRATE_MEMBERS event is a
                // GroupOwnerVibrateInfo. Any other subtype carrying this event type throws
                // ClassCastException; the USER_VIBRATE_USER case below relies on the same kind of
                // match.
                result = toGroupOwnerVibrateEntity((GroupOwnerVibrateInfo) vm);
                break;
            case USER_VIBRATE_USER:
                result = toUserVibrateEntity((UserVibrateInfo) vm);
                break;
            default:
                result = NullChatEvent.getInstance();
        }
        return result;
    }

    /**
     * Copies the enabled flag, content and timestamp, in that order, into the event constructor.
     */
    private static GroupOwnerVibrateMembers toGroupOwnerVibrateEntity(GroupOwnerVibrateInfo info) {
        return new GroupOwnerVibrateMembers(info.isEnabled(), info.getContent(), info.getTimestamp());
    }

    private static UserVibrateUser toUserVibrateEntity(UserVibrateInfo info) {
        return new UserVibrateUser(info.isEnabled(), info.getContent(), info.getTimestamp());
    }
}

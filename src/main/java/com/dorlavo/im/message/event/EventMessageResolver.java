/*
 * Maps a vibration-type event, read from a group record, a group chat session, a private record or
 * a private chat message, to the display text made by one of the event builder classes in this
 * package. Each overload casts the payload to VibrationMessage, switches on its event type and
 * passes the original object to the matching builder. Any event type it does not list gives an
 * empty string.
 */
package com.dorlavo.im.message.event;

import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.PrivateRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.vibration.VibrationMessage;

public final class EventMessageResolver {
    public static String groupEventText(GroupRecord message) {
        String eventText = "";

        // Throws ClassCastException when the payload is not a VibrationMessage, so callers must
        // pass only records already known to carry a vibration event.
        switch (((VibrationMessage) message.getPayload()).getEventType()) {
            case GROUP_OWNER_VIBRATE_MEMBERS:
                eventText = GroupOwnerVibrateMessage.buildVibrateAllText(message);
                break;
            case GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM:
                eventText = GroupMemberAgreedMessage.buildAgreedText(message);
                break;

            default:
                break;
        }
        return eventText;
    }

    /**
     * Same dispatch as the record overload, but the builders read the session's sender fields
     * instead of the record's member fields.
     */
    public static String groupEventText(GroupChatSession session) {
        String eventText = "";

        switch (((VibrationMessage) session.getPayload()).getEventType()) {
            case GROUP_OWNER_VIBRATE_MEMBERS:
                eventText = GroupOwnerVibrateMessage.buildVibrateAllText(session);
                break;
            case GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM:
                eventText = GroupMemberAgreedMessage.buildAgreedText(session);
                break;

            default:
                break;
        }
        return eventText;
    }

    public static String userEventText(PrivateRecord message) {
        String eventText = "";
        // The event type comes from the kind of the record's last message, so the record must hold
        // a last message; group owner events are not listed here and fall to the empty default.
        switch (((VibrationMessage) message.getLastMessage().get().getKind()).getEventType()) {
            case USER_VIBRATE_USER:
                eventText = UserVibrateMessage.userVibrateText(message);
                break;
            case USER_AGREED_TO_ENTER_CHAT_ROOM:
                eventText = UserAgreedEnterMessage.userAgreedText(message);
                break;
            case USER_DECLINED_TO_ENTER_CHAT_ROOM:
                eventText = UserDeclinedEnterMessage.userDeclinedText(message);
                break;

            default:
                break;
        }
        return eventText;
    }

    public static String userEventText(PrivateChatMessage message) {
        String eventText = "";
        // Reads the event type from the message content directly, where the record overload goes
        // through its last message.
        switch (((VibrationMessage) message.getContent()).getEventType()) {
            case USER_VIBRATE_USER:
                eventText = UserVibrateMessage.userVibrateText(message);
                break;
            case USER_AGREED_TO_ENTER_CHAT_ROOM:
                eventText = UserAgreedEnterMessage.userAgreedText(message);
                break;
            case USER_DECLINED_TO_ENTER_CHAT_ROOM:
                eventText = UserDeclinedEnterMessage.userDeclinedText(message);
                break;

            default:
                break;
        }
        return eventText;
    }

}

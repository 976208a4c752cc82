/*
 * Turns a chat room join event into a JSON bundle by switching on the event's type and handing the
 * event, cast to the matching class, to one of the package's per-type codecs through a small
 * private helper. Each codec writes the event's VibrateType value into the bundle, and
 * ChatEventParser reads that value back to choose its branch. Types without a case here yield an
 * empty bundle from newBundle.
 */
package com.lanvevo.f.d.g.c.a.a.chatevent;

import com.alsara.corefeatures.chat.roomjoin.ChatEvent;
import com.alsara.corefeatures.chat.roomjoin.GroupMemberAgreedEnter;
import com.alsara.corefeatures.chat.roomjoin.GroupOwnerVibrateMembers;
import com.alsara.corefeatures.chat.roomjoin.UserAgreedEnter;
import com.alsara.corefeatures.chat.roomjoin.UserDeclinedEnter;
import com.alsara.corefeatures.chat.roomjoin.UserVibrateUser;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ChatEventMapper extends BundleCodec {
    /**
     * Each cast relies on getType() agreeing with the event's runtime class, so an event that
     * reports one type but is another class fails with ClassCastException here.
     */
    public static JsonObject toMessage(ChatEvent chatEvent) {
        switch (chatEvent.getType()) {
            case GROUP_OWNER_VIBRATE_MEMBERS:
                return toGroupOwnerVibrate((GroupOwnerVibrateMembers)chatEvent);
            case GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM:
                return toGroupMemberAgreed((GroupMemberAgreedEnter)chatEvent);
            case USER_VIBRATE_USER:
                return toUserVibrate((UserVibrateUser)chatEvent);
            case USER_AGREED_TO_ENTER_CHAT_ROOM:
                return toUserAgreed((UserAgreedEnter)chatEvent);
            case USER_DECLINED_TO_ENTER_CHAT_ROOM:
                return toUserDeclined((UserDeclinedEnter)chatEvent);
            // Any type with no case falls through to this line, so the result holds no type value
            // and no fields.
            default:
                return newBundle();
        }
    }

    private static JsonObject toGroupOwnerVibrate(GroupOwnerVibrateMembers event) {
        return GroupOwnerVibrateCodec.serialize(event);
    }

    private static JsonObject toGroupMemberAgreed(GroupMemberAgreedEnter event) {
        return GroupMemberAgreedCodec.serialize(event);
    }

    private static JsonObject toUserVibrate(UserVibrateUser event) {
        return UserVibrateCodec.serialize(event);
    }

    private static JsonObject toUserAgreed(UserAgreedEnter event) {
        return UserAgreedCodec.serialize(event);
    }

    private static JsonObject toUserDeclined(UserDeclinedEnter event) {
        return UserDeclinedCodec.serialize(event);
    }
}

/*
 * Reads a JSON string into a VibrationMessage and writes one back out. parse decodes the bundle
 * once to learn its VibrateType code, then passes the whole original string to the matching
 * per-type codec, and a converter turns that codec's event object into the model type. Unknown or
 * empty input gives the shared NullVibrationMessage instance. serialize goes the other way:
 * ActionDispatcher supplies the chat event for a model, and ChatEventMapper encodes it.
 */
package com.lanvevo.f.d.g.c.a.a.chatevent;

import com.lanvevo.f.chat.mapper.action.ActionDispatcher;
import com.lanvevo.chat.notice.convert.GroupMemberAgreedConverter;
import com.lanvevo.chat.notice.convert.GroupOwnerVibrateConverter;
import com.lanvevo.chat.notice.convert.UserAgreedConverter;
import com.lanvevo.chat.notice.convert.UserDeclinedConverter;
import com.lanvevo.chat.notice.convert.UserVibrateConverter;
import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.model.chat.vibration.NullVibrationMessage;
import com.alsara.corefeatures.model.chat.vibration.VibrationMessage;
import com.alsara.corefeatures.model.chat.vibration.agreement.GroupMemberAgreedType;
import com.alsara.corefeatures.model.chat.vibration.agreement.UserAgreedType;
import com.alsara.corefeatures.model.chat.vibration.agreement.UserDeclinedType;
import com.alsara.corefeatures.model.chat.vibration.event.GroupOwnerVibrateInfo;
import com.alsara.corefeatures.model.chat.vibration.event.UserVibrateInfo;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.StringUtils;

public final class ChatEventParser extends BundleCodec {
    public static VibrationMessage parse(String jsonMessage) throws BankJsonException {
        // An empty message is treated as an unknown type
        VibrateType type = VibrateType.UNKNOWN;
        if (!StringUtils.isEmpty(jsonMessage)) {
            // The string is parsed here only to read the integer type code. Each branch below
            // starts again from the raw string, so the bundle built on this line is discarded.
            int value = getIntLegacy("", ModelFactory.parseBundle(jsonMessage));
            type = VibrateType.from(value);
        }
        // With empty input the type stays UNKNOWN and the switch reaches the default, so no
        // per-type codec is ever handed an empty string.
        switch (type) {
            case GROUP_OWNER_VIBRATE_MEMBERS:
                return parseGroupOwnerVibrate(jsonMessage);
            case GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM:
                return parseGroupMemberAgreed(jsonMessage);
            case USER_VIBRATE_USER:
                return parseUserVibrate(jsonMessage);
            case USER_AGREED_TO_ENTER_CHAT_ROOM:
                return parseUserAgreed(jsonMessage);
            case USER_DECLINED_TO_ENTER_CHAT_ROOM:
                return parseUserDeclined(jsonMessage);
            default:
                return NullVibrationMessage.getInstance();
        }
    }

    /**
     * Maps a model back to JSON in two steps: dispatchByModel supplies the ChatEvent, and
     * toMessage picks the codec from that event's type.
     */
    public static JsonObject serialize(VibrationMessage message) {
        return ChatEventMapper.toMessage(ActionDispatcher.dispatchByModel(message));
    }

    /**
     * The agreed and declined kinds carry no fields, so their codecs ignore the string and these
     * three helpers declare no BankJsonException.
     */
    private static GroupMemberAgreedType parseGroupMemberAgreed(String model) {
        return GroupMemberAgreedConverter.create(GroupMemberAgreedCodec.create((model)));
    }

    /**
     * The vibrate kinds carry text, expiry time and a processed flag, so their codecs parse the
     * string and can throw BankJsonException on malformed JSON.
     */
    private static GroupOwnerVibrateInfo parseGroupOwnerVibrate(String model) throws BankJsonException {
        return GroupOwnerVibrateConverter.create(GroupOwnerVibrateCodec.parse((model)));
    }

    private static UserAgreedType parseUserAgreed(String model) {
        return UserAgreedConverter.create(UserAgreedCodec.create((model)));
    }

    private static UserDeclinedType parseUserDeclined(String model) {
        return UserDeclinedConverter.create(UserDeclinedCodec.create((model)));
    }

    private static UserVibrateInfo parseUserVibrate(String model) throws BankJsonException {
        return UserVibrateConverter.create(UserVibrateCodec.parse((model)));
    }
}

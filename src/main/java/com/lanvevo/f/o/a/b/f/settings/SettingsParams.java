/*
 * Builds a partial settings update from ProfileSettings, writing only the settings whose Optional
 * is present and leaving every other key out. Each key is the toString of a SettingKey constant,
 * so the JSON names follow that enum. Plain values go through put unchanged, while four settings
 * send the getValue() of the object they hold through putString. The quiet period is the only
 * setting that writes two keys at once.
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.app.SettingKey;
import com.lanvevo.f.o.a.b.b.b.entity.ProfileSettings;
import com.alsara.lib.behind.client.bundle.ParamsBase;
import com.alsara.lib.behind.client.datamodel.b.ValuePair;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class SettingsParams extends ParamsBase {

    /**
     * @see ProfileSettings
     */
    public static JsonObject toRequest(ProfileSettings settings) {
        // The object starts empty, so a ProfileSettings with every Optional absent produces an
        // empty JSON object.
        JsonObject object = newObject();

        // Each check below follows one pattern: test isPresent, then put the unwrapped value under
        // the matching SettingKey; adding a setting means adding one more such pair.
        if (settings.getAutoLoadImage().isPresent())
            put(object, SettingKey.AUTO_LOAD_IMAGE.toString(), settings.getAutoLoadImage().get());

        if (settings.getPrivateChatAutoLoadImage().isPresent())
            put(object, SettingKey.PRIVATE_CHAT_AUTO_LOAD_IMAGE.toString(), settings.getPrivateChatAutoLoadImage().get());

        if (settings.getGroupChatAutoLoadImage().isPresent())
            put(object, SettingKey.GROUP_CHAT_AUTO_LOAD_IMAGE.toString(), settings.getGroupChatAutoLoadImage().get());

        if (settings.getAutoLoadSound().isPresent())
            put(object, SettingKey.AUTO_LOAD_SOUND.toString(), settings.getAutoLoadSound().get());

        if (settings.getPrivateChatAutoLoadSound().isPresent())
            put(object, SettingKey.PRIVATE_CHAT_AUTO_LOAD_SOUND.toString(), settings.getPrivateChatAutoLoadSound().get());

        if (settings.getGroupChatAutoLoadSound().isPresent())
            put(object, SettingKey.GROUP_CHAT_AUTO_LOAD_SOUND.toString(), settings.getGroupChatAutoLoadSound().get());

        if (settings.getNotificationEnabled().isPresent())
            put(object, SettingKey.NOTIFICATION_ENABLED.toString(), settings.getNotificationEnabled().get());

        if (settings.getNewContactNotificationEnabled().isPresent())
            put(object, SettingKey.NEW_CONTACT_NOTIFICATION_ENABLED.toString(), settings.getNewContactNotificationEnabled().get());

        // This setting and the next three hold objects rather than plain values, and the
        // getValue() result of each is what is sent, always through putString.
        if (settings.getPrivateChatNotificationSetting().isPresent())
            putString(object, SettingKey.PRIVATE_CHAT_NOTIFICATION_SETTING.toString(),
                    settings.getPrivateChatNotificationSetting().get().getValue());

        if (settings.getStrangerMessageSetting().isPresent())
            putString(object, SettingKey.STRANGER_MESSAGE_SETTING.toString(), settings.getStrangerMessageSetting().get().getValue());

        if (settings.getAcceptJoinRoomInviteSetting().isPresent())
            putString(object, SettingKey.ACCEPT_JOIN_ROOM_INVITE_SETTING.toString(),
                    settings.getAcceptJoinRoomInviteSetting().get().getValue());

        if (settings.getGroupChatNotificationSetting().isPresent())
            putString(object, SettingKey.GROUP_CHAT_NOTIFICATION_SETTING.toString(),
                    settings.getGroupChatNotificationSetting().get().getValue());

        if (settings.getAcceptVibrationEnabled().isPresent())
            put(object, SettingKey.ACCEPT_VIBRATION_ENABLED.toString(), settings.getAcceptVibrationEnabled().get());

        if (settings.getSoundNotificationEnabled().isPresent())
            put(object, SettingKey.SOUND_NOTIFICATION_ENABLED.toString(),
                    settings.getSoundNotificationEnabled().get());

        if (settings.getVibrateNotificationEnabled().isPresent())
            put(object, SettingKey.VIBRATE_NOTIFICATION_ENABLED.toString(),
                    settings.getVibrateNotificationEnabled().get());

        // A present quiet period always writes the start key and the end key together, never only
        // one of them.
        if (settings.getQuietPeriod().isPresent()) {
            ValuePair value = settings.getQuietPeriod().get();
            // An unset quiet period is sent as empty start and end times
            if (settings.getQuietPeriod().get().isNull()) {
                putString(object, SettingKey.QUIET_PERIOD_START_TIME.toString(), "");
                putString(object, SettingKey.QUIET_PERIOD_END_TIME.toString(), "");
            } else {
                // A set period sends the toString of each half, the first as the start and the
                // second as the end, so the types inside ValuePair decide the text format.
                putString(object, SettingKey.QUIET_PERIOD_START_TIME.toString(), value.first().toString());
                putString(object, SettingKey.QUIET_PERIOD_END_TIME.toString(), value.second().toString());
            }
        }

        // The privacy and contact-discovery flags from here on follow the same present-only rule
        // as the flags above.
        if (settings.getHideUserIdEnabled().isPresent())
            put(object, SettingKey.HIDE_USER_ID_ENABLED.toString(), settings.getHideUserIdEnabled().get());

        if (settings.getMethodsForFriendMeEnabled().isPresent())
            put(object, SettingKey.METHODS_FOR_FRIEND_ME_ENABLED.toString(), settings.getMethodsForFriendMeEnabled().get());

        if (settings.getSearchMeByIdEnabled().isPresent())
            put(object, SettingKey.SEARCH_ME_BY_ID_ENABLED.toString(), settings.getSearchMeByIdEnabled().get());

        if (settings.getSearchMeByUserNameEnabled().isPresent())
            put(object, SettingKey.SEARCH_ME_BY_USER_NAME_ENABLED.toString(), settings.getSearchMeByUserNameEnabled().get());

        if (settings.getAddMeByContactCardEnabled().isPresent())
            put(object, SettingKey.ADD_ME_BY_CONTACT_CARD_ENABLED.toString(), settings.getAddMeByContactCardEnabled().get());

        if (settings.getAddMeByQrCodeEnabled().isPresent())
            put(object, SettingKey.ADD_ME_BY_QR_CODE_ENABLED.toString(), settings.getAddMeByQrCodeEnabled().get());

        if (settings.getAddMeByGroupChatEnabled().isPresent())
            put(object, SettingKey.ADD_ME_BY_GROUP_CHAT_ENABLED.toString(), settings.getAddMeByGroupChatEnabled().get());

        if (settings.getAddMeByStrangerChatEnabled().isPresent())
            put(object, SettingKey.ADD_ME_BY_STRANGER_CHAT_ENABLED.toString(), settings.getAddMeByStrangerChatEnabled().get());

        if (settings.getAddMeByMobileAddressEnabled().isPresent())
            put(object, SettingKey.ADD_ME_BY_MOBILE_ADDRESS_ENABLED.toString(), settings.getAddMeByMobileAddressEnabled().get());

        // Only present settings appear, so a ProfileSettings with just the notification flag
        // present yields an object with that single key.
        return object;
    }
}

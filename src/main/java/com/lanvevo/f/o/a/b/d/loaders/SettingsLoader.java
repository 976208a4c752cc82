/*
 * Builds a complete notification settings snapshot, plus session fields, from a response into a
 * ChatSessionState. load unwraps the data object, and fillSettings reads every setting key into a
 * fresh MutableNotifySettings and copies account fields such as uid, tokens and signature onto the
 * state. fillScfg then updates the mode, and the member list is set last from the "bs" array.
 * Unlike the partial notification loader, every setting is read whether or not its key is present,
 * so each load overwrites the whole settings object.
 */
package com.lanvevo.f.o.a.b.d.loaders;

import com.google.common.collect.ImmutableList;
import com.lanvevo.app.SettingKey;
import com.lanvevo.app.ToggleState;
import com.lanvevo.chat.notify.MutableNotifySettings;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.f.o.a.b.b.a.state.ChatSessionState;
import com.lanvevo.f.o.a.b.d.conversation.LetImageParser;
import com.alsara.corefeatures.chat.codec.adapter.UserCodec;
import com.alsara.corefeatures.model.action.ToggleAction;
import com.alsara.corefeatures.model.settings.AddFriendPermission;
import com.alsara.corefeatures.model.settings.DetailDisplayMode;
import com.alsara.corefeatures.model.settings.ProfileVisibility;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class SettingsLoader extends JsonHelper
{
    public static void load(final String raw, final ChatSessionState state) throws BankJsonException
    {
        final JsonObject container = parse(raw);
        final JsonObject body = getDataObject(container);
        fillSettings(body, state);
        // This runs after fillSettings; an absent "bs" gives an empty list, so members are always
        // replaced.
        state.setMembers(readServices(body));
    }

    /**
     * Behaves the same as the account loader's reader: it returns the decoded users from "bs", or
     * an empty list.
     */
    private static ImmutableList<ToggleAction> readServices(final JsonObject bundle)
    {
        if (bundle.hasKey("bs"))
        {
            final JsonArray bs = getBundleArray(bundle, "bs");
            return UserCodec.parseUsers(bs);
        }

        return ImmutableList.of();
    }

    private static void fillSettings(final JsonObject body, final ChatSessionState state)
    {
        // A new settings object on each call means nothing from an earlier load carries over; it
        // is handed to the state only after all of its fields are filled.
        final NotifySettings settings = new MutableNotifySettings();
        // There are no hasKey checks, so each value is whatever getBoolean returns for the key,
        // whether or not the key is present.
        settings.setAutoPlayAnimation(getBoolean(body, SettingKey.AUTO_PLAY_ANIMATION.toString()));
        settings.setPrivateChatAutoPlayAnimation(getBoolean(body, SettingKey.PRIVATE_CHAT_AUTO_PLAY_ANIMATION.toString()));
        settings.setGroupChatAutoPlayAnimation(getBoolean(body, SettingKey.GROUP_CHAT_AUTO_PLAY_ANIMATION.toString()));
        settings.setAutoLoadImage(getBoolean(body, SettingKey.AUTO_LOAD_IMAGE.toString()));
        settings.setPrivateChatAutoLoadImage(getBoolean(body, SettingKey.PRIVATE_CHAT_AUTO_LOAD_IMAGE.toString()));
        settings.setGroupChatAutoLoadImage(getBoolean(body, SettingKey.GROUP_CHAT_AUTO_LOAD_IMAGE.toString()));
        settings.setAutoLoadSound(getBoolean(body, SettingKey.AUTO_LOAD_SOUND.toString()));
        settings.setPrivateChatAutoLoadSound(getBoolean(body, SettingKey.PRIVATE_CHAT_AUTO_LOAD_SOUND.toString()));
        settings.setGroupChatAutoLoadSound(getBoolean(body, SettingKey.GROUP_CHAT_AUTO_LOAD_SOUND.toString()));
        settings.setAutoSaveImage(getBoolean(body, SettingKey.AUTO_SAVE_IMAGE.toString()));
        settings.setPrivateChatAutoSaveImage(getBoolean(body, SettingKey.PRIVATE_CHAT_AUTO_SAVE_IMAGE.toString()));
        settings.setGroupChatAutoSaveImage(getBoolean(body, SettingKey.GROUP_CHAT_AUTO_SAVE_IMAGE.toString()));
        settings.setNotificationEnabled(getBoolean(body, SettingKey.NOTIFICATION_ENABLED.toString()));
        settings.setNewContactNotificationEnabled(getBoolean(body, SettingKey.NEW_CONTACT_NOTIFICATION_ENABLED.toString()));
        settings.setAcceptVibrationEnabled(getBoolean(body, SettingKey.ACCEPT_VIBRATION_ENABLED.toString()));
        settings.setHideUserIdEnabled(getBoolean(body, SettingKey.HIDE_USER_ID_ENABLED.toString()));
        settings.setSignedByVirtualNumber(getBoolean(body, SettingKey.SIGNED_BY_VIRTUAL_NUMBER.toString()));
        settings.setSoundEnabled(getBoolean(body, SettingKey.METHODS_FOR_FRIEND_ME_ENABLED.toString()));
        settings.setVibrateEnabled(getBoolean(body, SettingKey.SEARCH_ME_BY_ID_ENABLED.toString()));
        settings.setPreviewEnabled(getBoolean(body, SettingKey.SEARCH_ME_BY_USER_NAME_ENABLED.toString()));
        settings.setBadgeEnabled(getBoolean(body, SettingKey.ADD_ME_BY_CONTACT_CARD_ENABLED.toString()));
        settings.setBannerEnabled(getBoolean(body, SettingKey.ADD_ME_BY_QR_CODE_ENABLED.toString()));
        settings.setLightEnabled(getBoolean(body, SettingKey.ADD_ME_BY_GROUP_CHAT_ENABLED.toString()));
        settings.setDetailShown(getBoolean(body, SettingKey.ADD_ME_BY_STRANGER_CHAT_ENABLED.toString()));
        settings.setTopEnabled(getBoolean(body, SettingKey.ADD_ME_BY_MOBILE_ADDRESS_ENABLED.toString()));
        settings.setSoundNotificationEnabled(getBoolean(body, SettingKey.SOUND_NOTIFICATION_ENABLED.toString()));
        settings.setVibrateNotificationEnabled(getBoolean(body, SettingKey.VIBRATE_NOTIFICATION_ENABLED.toString()));
        // Integer codes are mapped to enums: display modes for private and group chats, a
        // ToggleState for strangers, an AddFriendPermission for room invites and a
        // ProfileVisibility for last-active time.
        settings.setPrivateChatNotificationSetting(DetailDisplayMode.from(getIntLegacy(SettingKey.PRIVATE_CHAT_NOTIFICATION_SETTING.toString(), body)));
        settings.setStatus(ToggleState.from(getIntLegacy(SettingKey.STRANGER_MESSAGE_SETTING.toString(), body)));
        settings.setJoinRoomInviteSetting(AddFriendPermission.from(getIntLegacy(SettingKey.ACCEPT_JOIN_ROOM_INVITE_SETTING.toString(), body)));
        settings.setLastActiveTimeVisibility(ProfileVisibility.from(getIntLegacy(SettingKey.LAST_ACTIVE_TIME_VISIBILITY.toString(), body)));
        settings.setGroupChatNotificationSetting(DetailDisplayMode.from(getIntLegacy(SettingKey.GROUP_CHAT_NOTIFICATION_SETTING.toString(), body)));

        // The "mobile_bind" string becomes the state's title, and "sig" later becomes its
        // description.
        state.setTitle(getString(body, "mobile_bind"));
        state.setUid(getLong(body, "uid"));
        // Settings are attached before the tokens and timestamps, and the "ct" value is stored as
        // the last-updated time.
        state.setStatus(settings);
        state.setToken(getString(body, "tk"));
        state.setRefreshToken(getString(body, "rtk"));
        state.setTokenRefreshTime(getLong(body, "trt"));
        state.setLastUpdated(getLong(body, "ct"));
        state.setDescription(getString(body, "sig"));
        fillScfg(state, body);
    }

    /**
     * Same rule as in the account loader: the mode changes only when an "scfg" object is present.
     */
    private static void fillScfg(ChatSessionState state, JsonObject body){
        final JsonObject scfg = getBundle(body, "scfg");
        if (!scfg.isNull()) {
            state.setMode(LetImageParser.parseLetImageSize(scfg));
        }
    }
}

/*
 * Applies a partial settings update from a response to a NotificationSettings object. load unwraps
 * the data object and skips everything when it is null. fill then checks each SettingKey in turn
 * and calls the matching setter only when the key is present, so fields the response omits keep
 * their earlier values. Integer codes are mapped to DetailDisplayMode, ToggleState or
 * AddFriendPermission through their from methods, and the quiet-period data is written on every
 * call.
 */
package com.lanvevo.f.o.a.b.d.loaders;

import com.lanvevo.app.SettingKey;
import com.lanvevo.app.ToggleState;
import com.lanvevo.f.o.a.b.b.a.state.NotificationSettings;
import com.lanvevo.f.o.a.b.d.conversation.QuietPeriodParser;
import com.alsara.corefeatures.model.settings.AddFriendPermission;
import com.alsara.corefeatures.model.settings.DetailDisplayMode;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class NotificationSettingsLoader extends JsonHelper
{
    public static void load(final String raw, final NotificationSettings settings) throws BankJsonException
    {
        final JsonObject container = parse(raw);
        final JsonObject body = getDataObject(container);
        // A null data object leaves settings wholly unchanged, including the quiet-period data.
        if (!body.isNull()) {
            fill(body, settings);
        }
    }

    // Only keys present in the response are applied.
    private static void fill(final JsonObject body, final NotificationSettings settings)
    {
        // Each key's string comes from SettingKey.toString(), and the same string is used for the
        // presence check and the read, so renaming a key changes both together.
        if (body.hasKey(SettingKey.NOTIFICATION_ENABLED.toString()))
        {
            settings.setNotificationEnabled(getBoolean(body, SettingKey.NOTIFICATION_ENABLED.toString()));
        }
        if (body.hasKey(SettingKey.PRIVATE_CHAT_NOTIFICATION_SETTING.toString()))
        {
            // Display modes arrive as integers; getIntLegacy reads them, key first, and
            // DetailDisplayMode.from maps them, for private chats here and group chats next.
            settings.setPrivateChatNotificationSetting(DetailDisplayMode.from(getIntLegacy(SettingKey.PRIVATE_CHAT_NOTIFICATION_SETTING.toString(), body)));
        }
        if (body.hasKey(SettingKey.GROUP_CHAT_NOTIFICATION_SETTING.toString()))
        {
            settings.setGroupChatNotificationSetting(DetailDisplayMode.from(getIntLegacy(SettingKey.GROUP_CHAT_NOTIFICATION_SETTING.toString(), body)));
        }
        // The auto-play, auto-load and auto-save blocks each come as a general, private-chat and
        // group-chat triple, and each flag is applied on its own.
        if (body.hasKey(SettingKey.AUTO_PLAY_ANIMATION.toString()))
        {
            settings.setAutoPlayAnimation(getBoolean(body, SettingKey.AUTO_PLAY_ANIMATION.toString()));
        }
        if (body.hasKey(SettingKey.PRIVATE_CHAT_AUTO_PLAY_ANIMATION.toString()))
        {
            settings.setPrivateChatAutoPlayAnimation(getBoolean(body, SettingKey.PRIVATE_CHAT_AUTO_PLAY_ANIMATION.toString()));
        }
        if (body.hasKey(SettingKey.GROUP_CHAT_AUTO_PLAY_ANIMATION.toString()))
        {
            settings.setGroupChatAutoPlayAnimation(getBoolean(body, SettingKey.GROUP_CHAT_AUTO_PLAY_ANIMATION.toString()));
        }
        if (body.hasKey(SettingKey.AUTO_LOAD_IMAGE.toString()))
        {
            settings.setAutoLoadImage(getBoolean(body, SettingKey.AUTO_LOAD_IMAGE.toString()));
        }
        if (body.hasKey(SettingKey.PRIVATE_CHAT_AUTO_LOAD_IMAGE.toString()))
        {
            settings.setPrivateChatAutoLoadImage(getBoolean(body, SettingKey.PRIVATE_CHAT_AUTO_LOAD_IMAGE.toString()));
        }
        if (body.hasKey(SettingKey.GROUP_CHAT_AUTO_LOAD_IMAGE.toString()))
        {
            settings.setGroupChatAutoLoadImage(getBoolean(body, SettingKey.GROUP_CHAT_AUTO_LOAD_IMAGE.toString()));
        }
        if (body.hasKey(SettingKey.AUTO_LOAD_SOUND.toString()))
        {
            settings.setAutoLoadSound(getBoolean(body, SettingKey.AUTO_LOAD_SOUND.toString()));
        }
        if (body.hasKey(SettingKey.PRIVATE_CHAT_AUTO_LOAD_SOUND.toString()))
        {
            settings.setPrivateChatAutoLoadSound(getBoolean(body, SettingKey.PRIVATE_CHAT_AUTO_LOAD_SOUND.toString()));
        }
        if (body.hasKey(SettingKey.GROUP_CHAT_AUTO_LOAD_SOUND.toString()))
        {
            settings.setGroupChatAutoLoadSound(getBoolean(body, SettingKey.GROUP_CHAT_AUTO_LOAD_SOUND.toString()));
        }
        if (body.hasKey(SettingKey.AUTO_SAVE_IMAGE.toString()))
        {
            settings.setAutoSaveImage(getBoolean(body, SettingKey.AUTO_SAVE_IMAGE.toString()));
        }
        if (body.hasKey(SettingKey.PRIVATE_CHAT_AUTO_SAVE_IMAGE.toString()))
        {
            settings.setPrivateChatAutoSaveImage(getBoolean(body, SettingKey.PRIVATE_CHAT_AUTO_SAVE_IMAGE.toString()));
        }
        if (body.hasKey(SettingKey.GROUP_CHAT_AUTO_SAVE_IMAGE.toString()))
        {
            settings.setGroupChatAutoSaveImage(getBoolean(body, SettingKey.GROUP_CHAT_AUTO_SAVE_IMAGE.toString()));
        }
        if (body.hasKey(SettingKey.NEW_CONTACT_NOTIFICATION_ENABLED.toString()))
        {
            settings.setNewContactNotificationEnabled(getBoolean(body, SettingKey.NEW_CONTACT_NOTIFICATION_ENABLED.toString()));
        }
        if (body.hasKey(SettingKey.ACCEPT_VIBRATION_ENABLED.toString()))
        {
            settings.setAcceptVibrationEnabled(getBoolean(body, SettingKey.ACCEPT_VIBRATION_ENABLED.toString()));
        }
        if (body.hasKey(SettingKey.SOUND_NOTIFICATION_ENABLED.toString()))
        {
            settings.setSoundNotificationEnabled(getBoolean(body, SettingKey.SOUND_NOTIFICATION_ENABLED.toString()));
        }
        if (body.hasKey(SettingKey.VIBRATE_NOTIFICATION_ENABLED.toString()))
        {
            settings.setVibrateNotificationEnabled(getBoolean(body, SettingKey.VIBRATE_NOTIFICATION_ENABLED.toString()));
        }
        if (body.hasKey(SettingKey.STRANGER_MESSAGE_SETTING.toString()))
        {
            // The stranger-message code becomes a ToggleState, and the room-invite code becomes an
            // AddFriendPermission.
            settings.setStrangerMessageSetting(ToggleState.from(getIntLegacy(SettingKey.STRANGER_MESSAGE_SETTING.toString(), body)));
        }
        if (body.hasKey(SettingKey.ACCEPT_JOIN_ROOM_INVITE_SETTING.toString()))
        {
            settings.setJoinRoomInviteSetting(AddFriendPermission.from(getIntLegacy(SettingKey.ACCEPT_JOIN_ROOM_INVITE_SETTING.toString(), body)));
        }
        // This call is outside any key check, so on every non-null response the data settings are
        // replaced with whatever QuietPeriodParser makes of this body.
        settings.setDataSettings(QuietPeriodParser.parseQuietPeriod(body));
    }
}

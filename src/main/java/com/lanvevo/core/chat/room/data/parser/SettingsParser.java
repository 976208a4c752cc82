/*
 * Converts a user settings JSON object into a NotifySettings. parseSettings reads each top-level
 * flag or enum under its SettingKey string, hands the quiet period to QuietPeriodParser, and fills
 * the per-room lists through parseGroupRooms and parsePrivateRooms, which walk arrays of per-room
 * bundles. Integer settings are read first and then mapped to their enum through each type's from
 * method. The helpers share no state, and each call builds a fresh settings object.
 */
package com.lanvevo.core.chat.room.data.parser;

import com.lanvevo.app.SettingKey;
import com.lanvevo.app.ToggleState;
import com.lanvevo.chat.notify.MutableNotifySettings;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.f.o.a.b.d.conversation.QuietPeriodParser;
import com.alsara.corefeatures.model.preference.NotificationAlert;
import com.alsara.corefeatures.model.settings.AddFriendPermission;
import com.alsara.corefeatures.model.settings.DetailDisplayMode;
import com.alsara.corefeatures.model.settings.ProfileVisibility;
import com.alsara.corefeatures.userentry.FlaggedRef;
import com.alsara.corefeatures.userentry.TimedRef;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class SettingsParser extends ModelReader {
    /**
     * Builds one FlaggedRef per entry of the private chat room settings array, taking the user id
     * from "fuid", the "dn" time, the "evn" alert level and the "ec" flag. A null settings object
     * or a missing key gives an empty list, never null.
     */
    private static List<FlaggedRef> parsePrivateRooms(JsonObject settings) {
        List<FlaggedRef> privateRooms = new ArrayList<>();
        if (settings != null && settings.has(SettingKey.PRIVATE_CHAT_ROOM_SETTINGS.toString())) {
            JsonArray bundles = getBundleArray(settings, SettingKey.PRIVATE_CHAT_ROOM_SETTINGS.toString());
            for (int i = 0; i < bundles.size(); i++) {
                JsonObject bundle = getBundleAt(bundles, i);
                long userId = getLong(bundle, "fuid");
                long lastVisitTime = getLong(bundle, "dn");
                // getIntLegacy takes the key first and the object second, the reverse of getLong
                // and getBoolean.
                NotificationAlert alert = NotificationAlert.from(getIntLegacy("evn", bundle));
                boolean ec = getBoolean(bundle, "ec");
                // FlaggedRef takes the time first and the user id third, not in the order the
                // values were read.
                privateRooms.add(new FlaggedRef(lastVisitTime, alert, userId, ec));
            }
        }
        return privateRooms;
    }

    /**
     * Every setter runs on each call whether or not its key is present, so how an absent key turns
     * out is left to each read helper. The two room lists are empty, not null, when their arrays
     * are absent.
     */
    public static NotifySettings parseSettings(JsonObject settings) {
        // The two chat display modes are read as raw ints here and converted by
        // DetailDisplayMode.from when they are set below.
        int impInt = getIntLegacy(SettingKey.PRIVATE_CHAT_NOTIFICATION_SETTING.toString(), settings);
        int imgInt = getIntLegacy(SettingKey.GROUP_CHAT_NOTIFICATION_SETTING.toString(), settings);
        // Built as MutableNotifySettings but handed to callers only through the NotifySettings
        // type.
        NotifySettings userSettings = new MutableNotifySettings();
        userSettings.setNotificationEnabled(getBoolean(settings, SettingKey.NOTIFICATION_ENABLED.toString()));
        userSettings.setPrivateChatDisplayMode(DetailDisplayMode.from(impInt));
        userSettings.setGroupChatDisplayMode(DetailDisplayMode.from(imgInt));
        userSettings.setAutoPlayAnimation(getBoolean(settings, SettingKey.AUTO_PLAY_ANIMATION.toString()));
        userSettings.setPrivateChatAutoPlayAnimation(getBoolean(settings, SettingKey.PRIVATE_CHAT_AUTO_PLAY_ANIMATION.toString()));
        userSettings.setGroupChatAutoPlayAnimation(getBoolean(settings, SettingKey.GROUP_CHAT_AUTO_PLAY_ANIMATION.toString()));
        userSettings.setAutoLoadSound(getBoolean(settings, SettingKey.AUTO_LOAD_SOUND.toString()));
        userSettings.setPrivateChatAutoLoadSound(getBoolean(settings, SettingKey.PRIVATE_CHAT_AUTO_LOAD_SOUND.toString()));
        userSettings.setGroupChatAutoLoadSound(getBoolean(settings, SettingKey.GROUP_CHAT_AUTO_LOAD_SOUND.toString()));
        userSettings.setAutoLoadImage(getBoolean(settings, SettingKey.AUTO_LOAD_IMAGE.toString()));
        userSettings.setPrivateChatAutoLoadImage(getBoolean(settings, SettingKey.PRIVATE_CHAT_AUTO_LOAD_IMAGE.toString()));
        userSettings.setGroupChatAutoLoadImage(getBoolean(settings, SettingKey.GROUP_CHAT_AUTO_LOAD_IMAGE.toString()));
        userSettings.setAutoSaveImage(getBoolean(settings, SettingKey.AUTO_SAVE_IMAGE.toString()));
        userSettings.setPrivateChatAutoSaveImage(getBoolean(settings, SettingKey.PRIVATE_CHAT_AUTO_SAVE_IMAGE.toString()));
        userSettings.setGroupChatAutoSaveImage(getBoolean(settings, SettingKey.GROUP_CHAT_AUTO_SAVE_IMAGE.toString()));
        userSettings.setNewContactNotificationEnabled(getBoolean(settings, SettingKey.NEW_CONTACT_NOTIFICATION_ENABLED.toString()));
        userSettings.setAcceptVibrationEnabled(getBoolean(settings, SettingKey.ACCEPT_VIBRATION_ENABLED.toString()));
        userSettings.setHideUserIdEnabled(getBoolean(settings, SettingKey.HIDE_USER_ID_ENABLED.toString()));
        // The only flag read through getBooleanDefaultTrue rather than getBoolean.
        userSettings.setSignedByVirtualNumber(getBooleanDefaultTrue(settings, SettingKey.SIGNED_BY_VIRTUAL_NUMBER.toString()));
        userSettings.setMethodsForFriendMeEnabled(getBoolean(settings, SettingKey.METHODS_FOR_FRIEND_ME_ENABLED.toString()));
        userSettings.setSearchMeByIdEnabled(getBoolean(settings, SettingKey.SEARCH_ME_BY_ID_ENABLED.toString()));
        userSettings.setSearchMeByUserNameEnabled(getBoolean(settings, SettingKey.SEARCH_ME_BY_USER_NAME_ENABLED.toString()));
        userSettings.setAddMeByContactCardEnabled(getBoolean(settings, SettingKey.ADD_ME_BY_CONTACT_CARD_ENABLED.toString()));
        userSettings.setAddMeByQrCodeEnabled(getBoolean(settings, SettingKey.ADD_ME_BY_QR_CODE_ENABLED.toString()));
        userSettings.setAddMeByGroupChatEnabled(getBoolean(settings, SettingKey.ADD_ME_BY_GROUP_CHAT_ENABLED.toString()));
        userSettings.setAddMeByStrangerChatEnabled(getBoolean(settings, SettingKey.ADD_ME_BY_STRANGER_CHAT_ENABLED.toString()));
        userSettings.setAddMeByMobileAddressEnabled(getBoolean(settings, SettingKey.ADD_ME_BY_MOBILE_ADDRESS_ENABLED.toString()));
        // The quiet period is parsed from the whole settings object, not from a single key.
        userSettings.setQuietPeriod(QuietPeriodParser.parseQuietPeriod(settings));
        userSettings.setGroupRooms(parseGroupRooms(settings));
        userSettings.setPrivateRooms(parsePrivateRooms(settings));
        userSettings.setLastActiveTimeVisibility(parseActiveVisibility(settings));
        userSettings.setSoundNotificationEnabled(getBoolean(settings, SettingKey.SOUND_NOTIFICATION_ENABLED.toString()));
        userSettings.setVibrateNotificationEnabled(getBoolean(settings, SettingKey.VIBRATE_NOTIFICATION_ENABLED.toString()));
        // The stranger message setting is stored through setStatus as a ToggleState.
        userSettings.setStatus(ToggleState.from(getIntLegacy(SettingKey.STRANGER_MESSAGE_SETTING.toString(), settings)));
        // The value under ACCEPT_JOIN_ROOM_INVITE_SETTING is the one that becomes the
        // AddFriendPermission.
        userSettings.setAddFriendPermission(AddFriendPermission.from(getIntLegacy(SettingKey.ACCEPT_JOIN_ROOM_INVITE_SETTING.toString(), settings)));

        return userSettings;
    }

    /**
     * Same walk as parsePrivateRooms but over the group chat room array: each bundle gives a room
     * id from "rid", the "dn" time and the "evn" alert, with no "ec" flag, and these go into a
     * TimedRef. For example, an array of two bundles yields two TimedRefs in array order, while
     * null settings or an absent key yield an empty list.
     */
    private static List<TimedRef> parseGroupRooms(JsonObject settings) {
        List<TimedRef> groupRooms = new ArrayList<>();
        if (settings != null && settings.has(SettingKey.GROUP_CHAT_ROOM_SETTINGS.toString())) {
            JsonArray bundles = getBundleArray(settings, SettingKey.GROUP_CHAT_ROOM_SETTINGS.toString());
            for (int i = 0; i < bundles.size(); i++) {
                JsonObject bundle = getBundleAt(bundles, i);
                long roomId = getLong(bundle, "rid");
                long lastVisitTime = getLong(bundle, "dn");
                NotificationAlert alert = NotificationAlert.from(getIntLegacy("evn", bundle));
                groupRooms.add(new TimedRef(lastVisitTime, alert, roomId));
            }
        }
        return groupRooms;
    }

    /**
     * Reads the last-active-time visibility as an int and maps it with ProfileVisibility.from.
     */
    private static ProfileVisibility parseActiveVisibility(JsonObject settings) {
        return ProfileVisibility.from(getIntLegacy(SettingKey.LAST_ACTIVE_TIME_VISIBILITY.toString(), settings));
    }
}

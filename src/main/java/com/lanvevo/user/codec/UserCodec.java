/*
 * Converts a user record between a JSON bundle and an ItemSource through static methods that share
 * one set of short keys. decodeUser reads most fields first and builds a PlainItemSource from them
 * through its constructor. It then sets the QR, username, description and last-signature values
 * through setters. encodeUser writes the same keys back, plus the notification and privacy
 * settings under SettingKey names. SettingsParser reads those settings from the same top-level
 * bundle, and the last signature is split across two keys that parseSignature rejoins only when
 * both exist.
 */
package com.lanvevo.user.codec;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.lanvevo.app.SettingKey;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.core.chat.room.data.parser.SettingsParser;
import com.lanvevo.f.o.a.b.b.a.state.ItemSource;
import com.lanvevo.f.o.a.b.b.a.state.PlainItemSource;
import com.alsara.corefeatures.chat.codec.map.LongStringMapCodec;
import com.alsara.corefeatures.chat.codec.map.LongStringMapCodecAlt;
import com.alsara.corefeatures.model.profile.IdValuePair;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.lib.behind.client.bundle.AbstractCodec;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;

import java.util.Map;

public final class UserCodec extends AbstractCodec {
    /**
     * The optional keys "qrcturl", "qrcurlet" and "qrcurlrt" come back as absent optionals, and a
     * missing signature pair comes back as null. The other keys go through plain getters, whose
     * defaults decide what a missing key yields.
     */
    public static ItemSource decodeUser(JsonObject userObject) {
        long id = getLong(userObject, "uid");
        // A missing "tp" falls back to the value of the GENERAL account type.
        AccountType accountType = AccountType.from(getIntOr(userObject, "tp", AccountType.GENERAL.getValue()));
        // "cc" and "mid" become the count and duration of one TimedCountImpl, mirroring
        // encodeUser, which writes them from getCount and getDuration. As in GroupCodec,
        // getIntLegacy takes the key first.
        int count = getIntLegacy("cc", userObject);
        long duration = getLong(userObject, "mid");
        String unk = getString(userObject, "unk");
        String py = getString(userObject, "py");
        String pys = getString(userObject, "pys");
        // "rrmk" uses the Alt map codec and "ranms" uses the plain one. encodeUser uses the same
        // pairing, and swapping them on one side would hand each array to the other codec.
        Map<Long, String> remarkMap = LongStringMapCodecAlt.decodeMap(getBundleArray(userObject, "rrmk"));
        String pt = getString(userObject, "pt");
        boolean hidePhone = getBoolean(userObject, "hp");
        String email = getString(userObject, "eml");
        String mobileBind = getString(userObject, "mobile_bind");
        String signature = getString(userObject, "sig");
        String privateEmail = getString(userObject, "peml");
        Optional<String> qrcUrl = getOptionalString(userObject, "qrcturl");
        Optional<Long> qrcUrlExpireTime = getOptionalLong(userObject, "qrcurlet");
        Optional<Long> qrcUrlRetentionTime = getOptionalLong(userObject, "qrcurlrt");
        // An empty "un" becomes an absent username. encodeUser writes an absent username as "", so
        // absence survives a round trip: no username gives "un":"", which decodes back to
        // Optional.absent().
        Optional<String> username = Optional.fromNullable(Strings.emptyToNull(getString(userObject, "un")));
        // Unlike the other string reads, this one can yield null, and that value goes to
        // setDescription as is.
        String descriptionStr = getStringOrNull(userObject, "des");
        // Settings are parsed from the whole user bundle, the same top-level object into which
        // encodeUser writes its SettingKey entries.
        NotifySettings notifySettings = SettingsParser.parseSettings(userObject);
        Map<Long, String> nameMap = LongStringMapCodec.decodeMap(getBundleArray(userObject, "ranms"));
        // The argument order differs from the read order above: signature, privateEmail and email
        // follow hidePhone, and py and pys come after notifySettings. Check the constructor before
        // reordering anything here.
        PlainItemSource item = new PlainItemSource(
                id
                , accountType
                , new TimedCountImpl(count, duration)
                , unk
                , remarkMap
                , pt
                , hidePhone
                , signature
                , privateEmail
                , email
                , mobileBind
                , notifySettings
                , py
                , pys
                , nameMap
        );

        item.setQrcExpire(qrcUrlExpireTime);
        item.setQrcUrl(qrcUrl);
        item.setQrcRetention(qrcUrlRetentionTime);

        item.setUsername(username);
        item.setDescription(descriptionStr);

        // orNull turns an absent signature pair into null on the item.
        item.setLastSignature(parseSignature(userObject).orNull());
        return item;
    }

    /**
     * Plain fields are written unconditionally. The QR values, quiet period and last signature go
     * in only when present or enabled, and decodeUser reads those with optional getters.
     */
    public static JsonObject encodeUser(ItemSource item) {
        JsonObject userObject = ModelFactory.newBundle();
        putLong(userObject, "uid", item.getUserId());
        putInt(userObject, "cc", item.getTimedCount().getCount());
        putLong(userObject, "mid", item.getTimedCount().getDuration());
        putString(userObject, "unk", item.getNickname());
        putString(userObject, "py", item.getPy());
        putString(userObject, "pys", item.getPys());
        putString(userObject, "pt", item.getPt());
        putBoolean(userObject, "hp", item.isHidePhone());
        putString(userObject, "eml", item.getEmail());
        putString(userObject, "mobile_bind", item.getMobileBind());
        putString(userObject, "sig", item.getSignature());
        putString(userObject, "peml", item.getPrivateEmail());
        putArray(userObject, "rrmk", LongStringMapCodecAlt.encodeMap(item.getRemarkMap()));
        putArray(userObject, "ranms", LongStringMapCodec.encodeMap(item.getNameMap()));
        // An absent username or description is written as "" rather than left out; decodeUser
        // turns "" back into an absent username.
        putString(userObject, "un", item.getUsername().or(""));
        putString(userObject, "des", item.getDescription().or(""));

        // Each of the three QR keys is written only when its own value is present, so any of them
        // can be absent on its own when read back.
        Optional<Long> retentionTime = item.getQrcRetention();
        if (retentionTime.isPresent()) {
            putLong(userObject, "qrcurlrt", retentionTime.get());
        }
        Optional<String>ptOptional = item.getQrcUrl();
        if (ptOptional.isPresent()) {
            putString(userObject, "qrcturl", ptOptional.get());
        }
        Optional<Long> expireTime = item.getQrcExpire();
        if (expireTime.isPresent()) {
            putLong(userObject, "qrcurlet", expireTime.get());
        }

        NotifySettings notifySettings = item.getNotifySettings();
        putBoolean(userObject, SettingKey.NOTIFICATION_ENABLED.toString(), notifySettings.isNotifyEnabled());
        putInt(userObject, SettingKey.PRIVATE_CHAT_NOTIFICATION_SETTING.toString(), notifySettings.getPrivateChatNotifySetting().getValue());
        putInt(userObject, SettingKey.GROUP_CHAT_NOTIFICATION_SETTING.toString(), notifySettings.getGroupChatNotifySetting().getValue());
        putBoolean(userObject, SettingKey.AUTO_PLAY_ANIMATION.toString(), notifySettings.isAutoPlayAnimation());
        putBoolean(userObject, SettingKey.PRIVATE_CHAT_AUTO_PLAY_ANIMATION.toString(), notifySettings.isPrivateChatAutoPlayAnimation());
        putBoolean(userObject, SettingKey.GROUP_CHAT_AUTO_PLAY_ANIMATION.toString(), notifySettings.isGroupChatAutoPlayAnimation());
        putBoolean(userObject, SettingKey.AUTO_LOAD_SOUND.toString(), notifySettings.isAutoLoadSound());
        putBoolean(userObject, SettingKey.PRIVATE_CHAT_AUTO_LOAD_SOUND.toString(), notifySettings.isPrivateChatAutoLoadSound());
        putBoolean(userObject, SettingKey.GROUP_CHAT_AUTO_LOAD_SOUND.toString(), notifySettings.isGroupChatAutoLoadSound());
        putBoolean(userObject, SettingKey.AUTO_LOAD_IMAGE.toString(), notifySettings.isAutoLoadImage());
        putBoolean(userObject, SettingKey.PRIVATE_CHAT_AUTO_LOAD_IMAGE.toString(), notifySettings.isPrivateChatAutoLoadImage());
        putBoolean(userObject, SettingKey.GROUP_CHAT_AUTO_LOAD_IMAGE.toString(), notifySettings.isGroupChatAutoLoadImage());
        putBoolean(userObject, SettingKey.AUTO_SAVE_IMAGE.toString(), notifySettings.isAutoSaveImage());
        putBoolean(userObject, SettingKey.PRIVATE_CHAT_AUTO_SAVE_IMAGE.toString(), notifySettings.isPrivateChatAutoSaveImage());
        putBoolean(userObject, SettingKey.GROUP_CHAT_AUTO_SAVE_IMAGE.toString(), notifySettings.isGroupChatAutoSaveImage());
        putBoolean(userObject, SettingKey.NEW_CONTACT_NOTIFICATION_ENABLED.toString(), notifySettings.isNewContactNotificationEnabled());
        putBoolean(userObject, SettingKey.ACCEPT_VIBRATION_ENABLED.toString(), notifySettings.isAcceptVibrationEnabled());
        putBoolean(userObject, SettingKey.SOUND_NOTIFICATION_ENABLED.toString(), notifySettings.isSoundNotificationEnabled());
        putBoolean(userObject, SettingKey.VIBRATE_NOTIFICATION_ENABLED.toString(), notifySettings.isVibrateNotificationEnabled());
        putInt(userObject, SettingKey.STRANGER_MESSAGE_SETTING.toString(), notifySettings.getStatus().getValue());
        putInt(userObject, SettingKey.ACCEPT_JOIN_ROOM_INVITE_SETTING.toString(), notifySettings.getAcceptJoinRoomInviteSetting().getValue());
        // Start and end times are written, as their toString text, only while the quiet period is
        // enabled.
        if (notifySettings.isQuietPeriodEnabled()) {
            putString(userObject, SettingKey.QUIET_PERIOD_START_TIME.toString(), notifySettings.getQuietPeriod().getStartTime().toString());
            putString(userObject, SettingKey.QUIET_PERIOD_END_TIME.toString(), notifySettings.getQuietPeriod().getEndTime().toString());
        }
        putInt(userObject, SettingKey.LAST_ACTIVE_TIME_VISIBILITY.toString(), notifySettings.getLastActiveTimeVisibility().getValue());

        // The pair's value and id go to "lsig" and "lsigexp" together, so parseSignature finds
        // both keys or neither.
        if (item.getLastSignature().isPresent()) {
            IdValuePair lastSignature = item.getLastSignature().get();
            putString(userObject, "lsig", lastSignature.getValue());
            putLong(userObject, "lsigexp", lastSignature.getId());
        }

        putBoolean(userObject, SettingKey.HIDE_USER_ID_ENABLED.toString(), notifySettings.isHideUserIdEnabled());
        putBoolean(userObject, SettingKey.SIGNED_BY_VIRTUAL_NUMBER.toString(), notifySettings.isSignedByVirtualNumber());

        putBoolean(userObject, SettingKey.METHODS_FOR_FRIEND_ME_ENABLED.toString(), notifySettings.isSoundEnabled2());
        putBoolean(userObject, SettingKey.SEARCH_ME_BY_ID_ENABLED.toString(), notifySettings.isVibrateEnabled());
        putBoolean(userObject, SettingKey.SEARCH_ME_BY_USER_NAME_ENABLED.toString(), notifySettings.isPreviewEnabled());
        putBoolean(userObject, SettingKey.ADD_ME_BY_CONTACT_CARD_ENABLED.toString(), notifySettings.isBadgeEnabled());
        putBoolean(userObject, SettingKey.ADD_ME_BY_QR_CODE_ENABLED.toString(), notifySettings.isBannerEnabled());
        putBoolean(userObject, SettingKey.ADD_ME_BY_GROUP_CHAT_ENABLED.toString(), notifySettings.isLightEnabled());
        putBoolean(userObject, SettingKey.ADD_ME_BY_STRANGER_CHAT_ENABLED.toString(), notifySettings.isDetailShown());
        putBoolean(userObject, SettingKey.ADD_ME_BY_MOBILE_ADDRESS_ENABLED.toString(), notifySettings.isTopEnabled());
        return userObject;
    }

    /**
     * Pairs the "lsig" string with the "lsigexp" number and returns absent if either key is
     * missing. Example: "lsig" present without "lsigexp" gives absent, and decodeUser then stores
     * null.
     */
    private static Optional<IdValuePair> parseSignature(JsonObject userObject) {
        Optional<String> lSigOptional = getOptionalString(userObject, "lsig");
        Optional<Long> sigExpTimeOptional = getOptionalLong(userObject, "lsigexp");
        if (lSigOptional.isPresent() && sigExpTimeOptional.isPresent()) {
            return Optional.of(new IdValuePair(lSigOptional.get(), sigExpTimeOptional.get()));
        }
        return Optional.absent();
    }
}

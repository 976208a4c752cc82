/*
 * Holds notification and media settings, pairing each value with a record of whether its setter
 * was ever called. Every setter except setDataSettings first adds its SettingKey to
 * enabledSettings and then stores the value. Each isXxxSet method checks that set, so an explicit
 * false or null can be told apart from a field left at its default. Keys are only ever added, so
 * once marked, a setting stays marked. dataSettings is tracked differently: it starts as the
 * shared NullPair, and hasDataSettingsValue checks the value itself. The ContactSet source is
 * fixed at construction.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.f.o.a.b.b.b.entity.ContactSet;
import com.lanvevo.app.SettingKey;
import com.lanvevo.app.ToggleState;
import com.alsara.corefeatures.model.settings.AddFriendPermission;
import com.alsara.corefeatures.model.settings.DetailDisplayMode;
import com.alsara.lib.behind.client.datamodel.b.NullPair;
import com.alsara.lib.behind.client.datamodel.b.ValuePair;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.HashSet;
import java.util.Set;

public final class NotificationSettings extends BaseMessage {

    /**
     * Fixed at construction; no method replaces it.
     */
    private final ContactSet settingsSource;

    /**
     * Starts null. Its presence flag is isAcceptJoinRoomInviteSet, keyed
     * ACCEPT_JOIN_ROOM_INVITE_SETTING, whose name differs from this field's.
     */
    private AddFriendPermission joinRoomInviteSetting;
    /**
     * The group and private notification fields share the DetailDisplayMode type but have separate
     * keys. Setting one leaves the other's Set check false; both start null.
     */
    private DetailDisplayMode groupChatNotificationSetting;
    /**
     * Starts null; isStrangerMessageSet reports whether setStrangerMessageSetting has run.
     */
    private ToggleState strangerMessageSetting;
    private DetailDisplayMode privateChatNotificationSetting;

    /**
     * Each feature has a general flag plus private-chat and group-chat variants, each with its own
     * key. For example, after setAutoPlayAnimation(true), isAutoPlayAnimationSet is true, but
     * isPrivateChatAutoPlayAnimationSet and isGroupChatAutoPlayAnimationSet stay false.
     */
    private boolean autoPlayAnimation;
    private boolean privateChatAutoPlayAnimation;
    private boolean groupChatAutoPlayAnimation;

    private boolean autoLoadImage;
    private boolean privateChatAutoLoadImage;
    private boolean groupChatAutoLoadImage;

    private boolean autoLoadSound;
    private boolean privateChatAutoLoadSound;
    private boolean groupChatAutoLoadSound;

    private boolean autoSaveImage;
    private boolean privateChatAutoSaveImage;
    private boolean groupChatAutoSaveImage;

    /**
     * Five independent flags, each with its own key and Set check. None implies another, so
     * setNotificationEnabled(false) leaves isSoundNotificationEnabledSet unchanged.
     */
    private boolean notificationEnabled;
    private boolean newContactNotificationEnabled;
    private boolean acceptVibrationEnabled;
    private boolean soundNotificationEnabled;
    private boolean vibrateNotificationEnabled;
    /**
     * Keys of every setting whose setter has run at least once. Keys are only added, never
     * removed, so a mark lasts for the life of the object. The HashSet stores each key once
     * however often its setter is called.
     */
    private final Set<SettingKey> enabledSettings = new HashSet<>();

    /**
     * Not tracked in enabledSettings; whether it holds a value is judged from the value itself,
     * starting at the shared NullPair.
     */
    private ValuePair dataSettings = NullPair.getInstance();

    public NotificationSettings(ContactSet settingsSource) {
        this.settingsSource = settingsSource;
    }

    /**
     * Returns null until its setter runs. Check isAcceptJoinRoomInviteSet to tell unset from set,
     * since setting null explicitly also returns null here but marks the setting as set.
     */
    public AddFriendPermission getJoinRoomInviteSetting() {
        return this.joinRoomInviteSetting;
    }

    public DetailDisplayMode getGroupChatNotificationSetting() {
        return this.groupChatNotificationSetting;
    }

    public DetailDisplayMode getPrivateChatNotificationSetting() {
        return this.privateChatNotificationSetting;
    }

    public ValuePair getDataSettings() {
        return this.dataSettings;
    }

    public ToggleState getStrangerMessageSetting() {
        return this.strangerMessageSetting;
    }

    public boolean isAcceptJoinRoomInviteSet() {
        return containsSetting(SettingKey.ACCEPT_JOIN_ROOM_INVITE_SETTING);
    }

    public boolean isAutoLoadImage() {
        return this.autoLoadImage;
    }

    /**
     * Worked case: on a fresh object, isAutoLoadImage and isAutoLoadImageSet both return false.
     * After setAutoLoadImage(false), isAutoLoadImage still returns false but isAutoLoadImageSet
     * returns true, which is the only way to tell an explicit false from the default.
     */
    public boolean isAutoLoadImageSet() {
        return containsSetting(SettingKey.AUTO_LOAD_IMAGE);
    }

    public boolean isAutoLoadSound() {
        return this.autoLoadSound;
    }

    public boolean isAutoLoadSoundSet() {
        return containsSetting(SettingKey.AUTO_LOAD_SOUND);
    }

    public boolean isAutoPlayAnimation() {
        return this.autoPlayAnimation;
    }

    public boolean isAutoPlayAnimationSet() {
        return containsSetting(SettingKey.AUTO_PLAY_ANIMATION);
    }

    public boolean isAutoSaveImage() {
        return this.autoSaveImage;
    }

    public boolean isAutoSaveImageSet() {
        return containsSetting(SettingKey.AUTO_SAVE_IMAGE);
    }

    public boolean isGroupChatAutoLoadImage() {
        return this.groupChatAutoLoadImage;
    }

    public boolean isGroupChatAutoLoadImageSet() {
        return containsSetting(SettingKey.GROUP_CHAT_AUTO_LOAD_IMAGE);
    }

    public boolean isGroupChatAutoLoadSound() {
        return this.groupChatAutoLoadSound;
    }

    public boolean isGroupChatAutoLoadSoundSet() {
        return containsSetting(SettingKey.GROUP_CHAT_AUTO_LOAD_SOUND);
    }

    public boolean isGroupChatAutoPlayAnimation() {
        return this.groupChatAutoPlayAnimation;
    }

    public boolean isGroupChatAutoPlayAnimationSet() {
        return containsSetting(SettingKey.GROUP_CHAT_AUTO_PLAY_ANIMATION);
    }

    public boolean isGroupChatAutoSaveImage() {
        return this.groupChatAutoSaveImage;
    }

    public boolean isGroupChatAutoSaveImageSet() {
        return containsSetting(SettingKey.GROUP_CHAT_AUTO_SAVE_IMAGE);
    }

    /**
     * Presence flag for getGroupChatNotificationSetting, keyed GROUP_CHAT_NOTIFICATION_SETTING.
     */
    public boolean isGroupChatNotificationSet() {
        return containsSetting(SettingKey.GROUP_CHAT_NOTIFICATION_SETTING);
    }

    public boolean isSoundNotificationEnabled() {
        return this.soundNotificationEnabled;
    }

    public boolean isSoundNotificationEnabledSet() {
        return containsSetting(SettingKey.SOUND_NOTIFICATION_ENABLED);
    }

    public boolean isVibrateNotificationEnabled() {
        return this.vibrateNotificationEnabled;
    }

    public boolean isVibrateNotificationEnabledSet() {
        return containsSetting(SettingKey.VIBRATE_NOTIFICATION_ENABLED);
    }

    public boolean isNewContactNotificationEnabled() {
        return this.newContactNotificationEnabled;
    }

    public boolean isNewContactNotificationEnabledSet() {
        return containsSetting(SettingKey.NEW_CONTACT_NOTIFICATION_ENABLED);
    }

    public boolean isNotificationEnabled() {
        return this.notificationEnabled;
    }

    public boolean isNotificationEnabledSet() {
        return containsSetting(SettingKey.NOTIFICATION_ENABLED);
    }

    public boolean isPrivateChatAutoLoadImage() {
        return this.privateChatAutoLoadImage;
    }

    public boolean isPrivateChatAutoLoadImageSet() {
        return containsSetting(SettingKey.PRIVATE_CHAT_AUTO_LOAD_IMAGE);
    }

    public boolean isPrivateChatAutoLoadSound() {
        return this.privateChatAutoLoadSound;
    }

    public boolean isPrivateChatAutoLoadSoundSet() {
        return containsSetting(SettingKey.PRIVATE_CHAT_AUTO_LOAD_SOUND);
    }

    public boolean isPrivateChatAutoPlayAnimation() {
        return this.privateChatAutoPlayAnimation;
    }

    public boolean isPrivateChatAutoPlayAnimationSet() {
        return containsSetting(SettingKey.PRIVATE_CHAT_AUTO_PLAY_ANIMATION);
    }

    public boolean isPrivateChatAutoSaveImage() {
        return this.privateChatAutoSaveImage;
    }

    public boolean isPrivateChatAutoSaveImageSet() {
        return containsSetting(SettingKey.PRIVATE_CHAT_AUTO_SAVE_IMAGE);
    }

    /**
     * Presence flag for getPrivateChatNotificationSetting.
     */
    public boolean isPrivateChatNotificationSet() {
        return containsSetting(SettingKey.PRIVATE_CHAT_NOTIFICATION_SETTING);
    }

    /**
     * Reads through getDataSettings and ValuePair.isNull rather than enabledSettings, because
     * setDataSettings records no key. If null was passed to setDataSettings, this call throws
     * NullPointerException.
     */
    public boolean hasDataSettingsValue() {
        return !getDataSettings().isNull();
    }

    /**
     * Presence flag for getStrangerMessageSetting.
     */
    public boolean isStrangerMessageSet() {
        return containsSetting(SettingKey.STRANGER_MESSAGE_SETTING);
    }

    public boolean isAcceptVibrationEnabled() {
        return this.acceptVibrationEnabled;
    }

    public boolean isAcceptVibrationEnabledSet() {
        return containsSetting(SettingKey.ACCEPT_VIBRATION_ENABLED);
    }

    /**
     * The key is recorded before the value is stored and whatever the value is. So
     * setJoinRoomInviteSetting(null) makes isAcceptJoinRoomInviteSet true while the getter still
     * returns null.
     */
    public void setJoinRoomInviteSetting(AddFriendPermission joinRoomInviteSetting) {
        enableSetting(SettingKey.ACCEPT_JOIN_ROOM_INVITE_SETTING);
        this.joinRoomInviteSetting = joinRoomInviteSetting;
    }

    public void setAutoLoadImage(boolean autoLoadImage) {
        enableSetting(SettingKey.AUTO_LOAD_IMAGE);
        this.autoLoadImage = autoLoadImage;
    }

    public void setAutoLoadSound(boolean autoLoadSound) {
        enableSetting(SettingKey.AUTO_LOAD_SOUND);
        this.autoLoadSound = autoLoadSound;
    }

    public void setAutoPlayAnimation(boolean autoPlayAnimation) {
        enableSetting(SettingKey.AUTO_PLAY_ANIMATION);
        this.autoPlayAnimation = autoPlayAnimation;
    }

    public void setAutoSaveImage(boolean autoSaveImage) {
        enableSetting(SettingKey.AUTO_SAVE_IMAGE);
        this.autoSaveImage = autoSaveImage;
    }

    public void setGroupChatAutoLoadImage(boolean groupChatAutoLoadImage) {
        enableSetting(SettingKey.GROUP_CHAT_AUTO_LOAD_IMAGE);
        this.groupChatAutoLoadImage = groupChatAutoLoadImage;
    }

    public void setGroupChatAutoLoadSound(boolean groupChatAutoLoadSound) {
        enableSetting(SettingKey.GROUP_CHAT_AUTO_LOAD_SOUND);
        this.groupChatAutoLoadSound = groupChatAutoLoadSound;
    }

    public void setGroupChatAutoPlayAnimation(boolean groupChatAutoPlayAnimation) {
        enableSetting(SettingKey.GROUP_CHAT_AUTO_PLAY_ANIMATION);
        this.groupChatAutoPlayAnimation = groupChatAutoPlayAnimation;
    }

    public void setGroupChatAutoSaveImage(boolean groupChatAutoSaveImage) {
        enableSetting(SettingKey.GROUP_CHAT_AUTO_SAVE_IMAGE);
        this.groupChatAutoSaveImage = groupChatAutoSaveImage;
    }

    public void setGroupChatNotificationSetting(DetailDisplayMode groupChatNotificationSetting) {
        enableSetting(SettingKey.GROUP_CHAT_NOTIFICATION_SETTING);
        this.groupChatNotificationSetting = groupChatNotificationSetting;
    }

    public void setSoundNotificationEnabled(boolean soundNotificationEnabled) {
        enableSetting(SettingKey.SOUND_NOTIFICATION_ENABLED);
        this.soundNotificationEnabled = soundNotificationEnabled;
    }

    public void setVibrateNotificationEnabled(boolean vibrateNotificationEnabled) {
        enableSetting(SettingKey.VIBRATE_NOTIFICATION_ENABLED);
        this.vibrateNotificationEnabled = vibrateNotificationEnabled;
    }

    public void setNewContactNotificationEnabled(boolean newContactNotificationEnabled) {
        enableSetting(SettingKey.NEW_CONTACT_NOTIFICATION_ENABLED);
        this.newContactNotificationEnabled = newContactNotificationEnabled;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        enableSetting(SettingKey.NOTIFICATION_ENABLED);
        this.notificationEnabled = notificationEnabled;
    }

    public void setPrivateChatAutoLoadImage(boolean privateChatAutoLoadImage) {
        enableSetting(SettingKey.PRIVATE_CHAT_AUTO_LOAD_IMAGE);
        this.privateChatAutoLoadImage = privateChatAutoLoadImage;
    }

    public void setPrivateChatAutoLoadSound(boolean privateChatAutoLoadSound) {
        enableSetting(SettingKey.PRIVATE_CHAT_AUTO_LOAD_SOUND);
        this.privateChatAutoLoadSound = privateChatAutoLoadSound;
    }

    public void setPrivateChatAutoPlayAnimation(boolean privateChatAutoPlayAnimation) {
        enableSetting(SettingKey.PRIVATE_CHAT_AUTO_PLAY_ANIMATION);
        this.privateChatAutoPlayAnimation = privateChatAutoPlayAnimation;
    }

    public void setPrivateChatAutoSaveImage(boolean privateChatAutoSaveImage) {
        enableSetting(SettingKey.PRIVATE_CHAT_AUTO_SAVE_IMAGE);
        this.privateChatAutoSaveImage = privateChatAutoSaveImage;
    }

    public void setPrivateChatNotificationSetting(DetailDisplayMode privateChatNotificationSetting) {
        enableSetting(SettingKey.PRIVATE_CHAT_NOTIFICATION_SETTING);
        this.privateChatNotificationSetting = privateChatNotificationSetting;
    }

    /**
     * The only setter that records no key; presence is read only through hasDataSettingsValue.
     */
    public void setDataSettings(ValuePair dataSettings) {
        this.dataSettings = dataSettings;
    }

    public void setStrangerMessageSetting(ToggleState strangerMessageSetting) {
        enableSetting(SettingKey.STRANGER_MESSAGE_SETTING);
        this.strangerMessageSetting = strangerMessageSetting;
    }

    /**
     * Uses the ACCEPT_VIBRATION_ENABLED key, separate from VIBRATE_NOTIFICATION_ENABLED, so the
     * two vibration flags are marked independently.
     */
    public void setAcceptVibrationEnabled(boolean acceptVibrationEnabled) {
        enableSetting(SettingKey.ACCEPT_VIBRATION_ENABLED);
        this.acceptVibrationEnabled = acceptVibrationEnabled;
    }

    /**
     * Shared by every tracking setter. Set.add returns false on a duplicate, and that result is
     * ignored, so repeated calls are harmless.
     */
    private void enableSetting(SettingKey setting) {
        this.enabledSettings.add(setting);
    }

    /**
     * Backs every isXxxSet method. It tests membership only, independent of the value stored.
     */
    private boolean containsSetting(SettingKey setting) {
        return this.enabledSettings.contains(setting);
    }

}

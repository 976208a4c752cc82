/*
 * Defines the notification settings contract on top of AccountSettings: getter and setter pairs
 * for a status, boolean flags and a quiet-period pair, which implementations store. The default
 * methods hold no state. They rename and forward to these accessors or to AccountSettings ones, so
 * several public names can share one stored value. For example, setPrivateChatDisplayMode and
 * setPrivateChatNotificationSetting both call setAccountState, and getPrivateChatNotifySetting
 * reads it back. An implementation's overrides therefore govern every default that forwards to
 * them, as EmptyNotifySettings shows by dropping all writes.
 */
package com.lanvevo.chat.notify;

import com.lanvevo.app.ToggleState;
import com.alsara.corefeatures.model.settings.AccountSettings;
import com.alsara.corefeatures.model.settings.AddFriendPermission;
import com.alsara.corefeatures.model.settings.DetailDisplayMode;
import com.alsara.corefeatures.model.settings.ProfileVisibility;
import com.alsara.corefeatures.userentry.FlaggedRef;
import com.alsara.corefeatures.userentry.TimedRef;
import com.alsara.lib.behind.client.datamodel.b.ValuePair;

import java.util.List;

public interface NotifySettings extends AccountSettings {
    ToggleState getStatus();

    void setStatus(ToggleState notifyStatus);

    /**
     * Despite the trailing 2, this is the getter for setSoundEnabled; isSoundNotificationEnabled
     * below reads a different value, AccountSettings' isSound.
     */
    boolean isSoundEnabled2();

    void setSoundEnabled(boolean soundEnabled);

    boolean isVibrateEnabled();

    void setVibrateEnabled(boolean vibrateEnabled);

    boolean isPreviewEnabled();

    void setPreviewEnabled(boolean previewEnabled);

    boolean isBadgeEnabled();

    void setBadgeEnabled(boolean badgeEnabled);

    boolean isBannerEnabled();

    void setBannerEnabled(boolean bannerEnabled);

    boolean isLightEnabled();

    void setLightEnabled(boolean lightEnabled);

    boolean isDetailShown();

    void setDetailShown(boolean detailShown);

    boolean isTopEnabled();

    void setTopEnabled(boolean topEnabled);

    boolean isAutoPlayAnimation();

    void setAutoPlayAnimation(boolean value);

    boolean isPrivateChatAutoPlayAnimation();

    void setPrivateChatAutoPlayAnimation(boolean value);

    boolean isGroupChatAutoPlayAnimation();

    void setGroupChatAutoPlayAnimation(boolean value);

    boolean isAutoLoadSound();

    void setAutoLoadSound(boolean value);

    boolean isPrivateChatAutoLoadSound();

    void setPrivateChatAutoLoadSound(boolean value);

    boolean isGroupChatAutoLoadSound();

    void setGroupChatAutoLoadSound(boolean value);

    boolean isAutoLoadImage();

    void setAutoLoadImage(boolean value);

    boolean isPrivateChatAutoLoadImage();

    void setPrivateChatAutoLoadImage(boolean value);

    boolean isGroupChatAutoLoadImage();

    void setGroupChatAutoLoadImage(boolean value);

    boolean isAutoSaveImage();

    void setAutoSaveImage(boolean value);

    boolean isPrivateChatAutoSaveImage();

    void setPrivateChatAutoSaveImage(boolean value);

    boolean isGroupChatAutoSaveImage();

    void setGroupChatAutoSaveImage(boolean value);

    boolean isNewContactNotificationEnabled();

    void setNewContactNotificationEnabled(boolean value);

    boolean isAcceptVibrationEnabled();

    void setAcceptVibrationEnabled(boolean value);

    boolean isSignedByVirtualNumber();

    void setSignedByVirtualNumber(boolean value);

    /**
     * The "virtual" flag read by SettingsParser (true when absent) is the only one My information
     * asks before a bound phone may be changed.
     */
    default boolean isPhoneRebindable() {
        return isSignedByVirtualNumber();
    }

    ValuePair getQuietPeriod();

    void setQuietPeriod(ValuePair quietPeriod);

    /** The quiet period is on when one was set (not the NullPair). */
    default boolean isQuietPeriodEnabled() {
        // A null period also counts as off rather than throwing, because the null test comes
        // before isNull.
        return getQuietPeriod() != null && !getQuietPeriod().isNull();
    }

    // The settings below are kept in the AccountSettings slots that UserCodec reads back for them.

    /** Kept in the slot of setNotifyEnabled, read back by isNotifyEnabled. */
    default void setNotificationEnabled(boolean value) {
        setNotifyEnabled(value);
    }

    default boolean isNotificationEnabled() {
        return isNotifyEnabled();
    }

    default void setPrivateChatDisplayMode(DetailDisplayMode mode) {
        // Writes the same AccountSettings state as setPrivateChatNotificationSetting, so whichever
        // of the two is called last decides what getPrivateChatNotifySetting returns.
        setAccountState(mode);
    }

    default void setPrivateChatNotificationSetting(DetailDisplayMode mode) {
        setAccountState(mode);
    }

    default DetailDisplayMode getPrivateChatNotifySetting() {
        return getAccountState();
    }

    default void setGroupChatDisplayMode(DetailDisplayMode mode) {
        // Both group-chat setters pass the mode to setStatus, and getGroupChatNotifySetting reads
        // it back through getGroupChatDisplayMode rather than getStatus.
        setStatus(mode);
    }

    default void setGroupChatNotificationSetting(DetailDisplayMode mode) {
        setStatus(mode);
    }

    default DetailDisplayMode getGroupChatNotifySetting() {
        return getGroupChatDisplayMode();
    }

    /** The private-chat notify setting is not DISABLED. */
    default boolean isPrivateNoticeOn() {
        // Null counts as on here: only DISABLED makes this false.
        return getPrivateChatNotifySetting() != DetailDisplayMode.DISABLED;
    }

    /** The group-chat notify setting is not DISABLED. */
    default boolean isGroupNoticeOn() {
        // Likewise, a null or any mode other than DISABLED reads as on.
        return getGroupChatNotifySetting() != DetailDisplayMode.DISABLED;
    }

    default void setSoundNotificationEnabled(boolean value) {
        setSound(value);
    }

    default boolean isSoundNotificationEnabled() {
        return isSound();
    }

    default void setVibrateNotificationEnabled(boolean value) {
        setVibrate(value);
    }

    default boolean isVibrateNotificationEnabled() {
        return isVibrate();
    }

    default void setHideUserIdEnabled(boolean value) {
        setHidden(value);
    }

    default boolean isHideUserIdEnabled() {
        return isHidden();
    }

    default void setGroupRooms(List<TimedRef> rooms) {
        // Group room settings go to the contact-tags slot and private ones, below, to the
        // recent-items slot.
        setContactTags(rooms);
    }

    default void setPrivateRooms(List<FlaggedRef> rooms) {
        setRecentItems(rooms);
    }

    /** The private chats' room settings (setPrivateRooms), applied to the chats at session start. */
    default List<FlaggedRef> getSessionIds() {
        return getRecentItems();
    }

    /** The group chats' room settings (setGroupRooms), applied to the groups at session start. */
    default List<TimedRef> getNotifyTime() {
        return getContactTags();
    }

    default void setLastActiveTimeVisibility(ProfileVisibility visibility) {
        setLevel(visibility);
    }

    default ProfileVisibility getLastActiveTimeVisibility() {
        return getLevel();
    }

    default void setAddFriendPermission(AddFriendPermission permission) {
        setAddPermission(permission);
    }

    default void setJoinRoomInviteSetting(AddFriendPermission permission) {
        // Shares one stored value with setAddFriendPermission, so whichever is called last decides
        // what getAcceptJoinRoomInviteSetting returns.
        setAddPermission(permission);
    }

    default AddFriendPermission getAcceptJoinRoomInviteSetting() {
        return getAddPermission();
    }

    // The "find/add me by" privacy switches, in the flags UserCodec writes them from.

    default void setMethodsForFriendMeEnabled(boolean value) {
        // Writes the flag isSoundEnabled2 reports. Each switch below likewise overwrites one
        // notification flag, so on MutableNotifySettings isVibrateEnabled returns whatever
        // setSearchMeByIdEnabled last wrote.
        setSoundEnabled(value);
    }

    default void setSearchMeByIdEnabled(boolean value) {
        setVibrateEnabled(value);
    }

    default void setSearchMeByUserNameEnabled(boolean value) {
        setPreviewEnabled(value);
    }

    default void setAddMeByContactCardEnabled(boolean value) {
        setBadgeEnabled(value);
    }

    default void setAddMeByQrCodeEnabled(boolean value) {
        setBannerEnabled(value);
    }

    default void setAddMeByGroupChatEnabled(boolean value) {
        setLightEnabled(value);
    }

    default void setAddMeByStrangerChatEnabled(boolean value) {
        setDetailShown(value);
    }

    default void setAddMeByMobileAddressEnabled(boolean value) {
        setTopEnabled(value);
    }
}

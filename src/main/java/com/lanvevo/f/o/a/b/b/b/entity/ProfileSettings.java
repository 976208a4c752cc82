/*
 * Holds a user's chat, notification and privacy settings as Guava Optionals that all start absent,
 * so a caller can tell a setting never assigned from one assigned false. Each setter wraps its
 * argument and replaces its field, and each getter returns the stored Optional unchanged. The
 * primitive boolean setters can never make a field absent again, the enum setters that use
 * Optional.of reject null, and only the two DetailDisplayMode setters accept null. The object is
 * mutable, so settings built up over several setter calls can be read back through the getters in
 * any order.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

import com.google.common.base.Optional;
import com.lanvevo.app.ToggleState;
import com.alsara.corefeatures.model.settings.AddFriendPermission;
import com.alsara.corefeatures.model.settings.DetailDisplayMode;

/**
 * None of the accessors below read or change any state held by the SettingFlags superclass.
 */
public final class ProfileSettings extends com.alsara.lib.behind.client.data.holder.SettingFlags {
    /**
     * Media auto-load flags: a general flag plus private chat and group chat variants for images
     * and for sound, six fields in all.
     */
    private Optional<Boolean> autoLoadImage = Optional.absent();
    private Optional<Boolean> privateChatAutoLoadImage = Optional.absent();
    private Optional<Boolean> groupChatAutoLoadImage = Optional.absent();
    private Optional<Boolean> autoLoadSound = Optional.absent();
    private Optional<Boolean> privateChatAutoLoadSound = Optional.absent();
    private Optional<Boolean> groupChatAutoLoadSound = Optional.absent();
    /**
     * Notification display modes; these are the only fields here that a setter can reset to
     * absent.
     */
    private Optional<DetailDisplayMode> privateChatNotificationSetting = Optional.absent();
    private Optional<DetailDisplayMode> groupChatNotificationSetting = Optional.absent();
    /**
     * Notification flags for new contacts and for vibration, kept apart from the chat display
     * modes above.
     */
    private Optional<Boolean> newContactNotificationEnabled = Optional.absent();
    private Optional<Boolean> acceptVibrationEnabled = Optional.absent();
    /**
     * A ToggleState field; its setter uses Optional.of, so a null argument throws.
     */
    private Optional<ToggleState> strangerMessageSetting = Optional.absent();
    /**
     * The join-room invite setting uses the AddFriendPermission type; its setter rejects null, as
     * the stranger message setter does.
     */
    private Optional<AddFriendPermission> acceptJoinRoomInviteSetting = Optional.absent();
    /**
     * Privacy and discovery flags, each stored on its own, so enabling methodsForFriendMeEnabled
     * does not change any addMeBy flag.
     */
    private Optional<Boolean> hideUserIdEnabled = Optional.absent();
    private Optional<Boolean> methodsForFriendMeEnabled = Optional.absent();
    private Optional<Boolean> searchMeByIdEnabled = Optional.absent();
    private Optional<Boolean> searchMeByUserNameEnabled = Optional.absent();
    private Optional<Boolean> addMeByContactCardEnabled = Optional.absent();
    private Optional<Boolean> addMeByQrCodeEnabled = Optional.absent();
    private Optional<Boolean> addMeByGroupChatEnabled = Optional.absent();
    private Optional<Boolean> addMeByStrangerChatEnabled = Optional.absent();
    private Optional<Boolean> addMeByMobileAddressEnabled = Optional.absent();

    /**
     * Getters return the field itself; Guava Optional.get throws IllegalStateException when the
     * Optional is absent, so callers check isPresent first or use or(default).
     */
    public Optional<AddFriendPermission> getAcceptJoinRoomInviteSetting() {
        return acceptJoinRoomInviteSetting;
    }

    public Optional<Boolean> getAcceptVibrationEnabled() {
        return acceptVibrationEnabled;
    }

    public Optional<Boolean> getAutoLoadImage() {
        return autoLoadImage;
    }

    public Optional<Boolean> getAutoLoadSound() {
        return autoLoadSound;
    }

    public Optional<Boolean> getGroupChatAutoLoadImage() {
        return groupChatAutoLoadImage;
    }

    public Optional<Boolean> getGroupChatAutoLoadSound() {
        return groupChatAutoLoadSound;
    }

    /**
     * This returns absent either when the setting was never set or when null was passed to its
     * setter, and the two cases cannot be told apart.
     */
    public Optional<DetailDisplayMode> getGroupChatNotificationSetting() {
        return groupChatNotificationSetting;
    }

    public Optional<Boolean> getNewContactNotificationEnabled() {
        return newContactNotificationEnabled;
    }

    public Optional<Boolean> getPrivateChatAutoLoadImage() {
        return privateChatAutoLoadImage;
    }

    public Optional<Boolean> getPrivateChatAutoLoadSound() {
        return privateChatAutoLoadSound;
    }

    public Optional<DetailDisplayMode> getPrivateChatNotificationSetting() {
        return privateChatNotificationSetting;
    }

    public Optional<ToggleState> getStrangerMessageSetting() {
        return strangerMessageSetting;
    }

    public Optional<Boolean> getHideUserIdEnabled() {
        return hideUserIdEnabled;
    }

    public Optional<Boolean> getMethodsForFriendMeEnabled() {
        return methodsForFriendMeEnabled;
    }

    public Optional<Boolean> getSearchMeByIdEnabled() {
        return searchMeByIdEnabled;
    }

    public Optional<Boolean> getSearchMeByUserNameEnabled() {
        return searchMeByUserNameEnabled;
    }

    public Optional<Boolean> getAddMeByContactCardEnabled() {
        return addMeByContactCardEnabled;
    }

    public Optional<Boolean> getAddMeByQrCodeEnabled() {
        return addMeByQrCodeEnabled;
    }

    public Optional<Boolean> getAddMeByGroupChatEnabled() {
        return addMeByGroupChatEnabled;
    }

    public Optional<Boolean> getAddMeByStrangerChatEnabled() {
        return addMeByStrangerChatEnabled;
    }

    public Optional<Boolean> getAddMeByMobileAddressEnabled() {
        return addMeByMobileAddressEnabled;
    }

    /**
     * Optional.of throws NullPointerException on null, so this setting cannot be cleared once it
     * is set.
     */
    public void setAcceptJoinRoomInviteSetting(AddFriendPermission acceptJoinRoomInviteSetting) {
        this.acceptJoinRoomInviteSetting = Optional.of(acceptJoinRoomInviteSetting);
    }

    /**
     * The boolean is boxed before it is wrapped: setAcceptVibrationEnabled(false) makes the getter
     * return a present Optional holding false, not absent.
     */
    public void setAcceptVibrationEnabled(boolean acceptVibrationEnabled) {
        this.acceptVibrationEnabled = Optional.of(acceptVibrationEnabled);
    }

    /**
     * fromNullable turns null into absent, so passing null clears a group chat notification
     * setting that was set earlier.
     */
    public void setGroupChatNotificationSetting(DetailDisplayMode groupChatNotificationSetting) {
        this.groupChatNotificationSetting = Optional.fromNullable(groupChatNotificationSetting);
    }

    /**
     * The parameter is primitive, so once this field has been set no call can make it absent
     * again.
     */
    public void setNewContactNotificationEnabled(boolean newContactNotificationEnabled) {
        this.newContactNotificationEnabled = Optional.of(newContactNotificationEnabled);
    }

    /**
     * Same as groupChatNotificationSetting: passing null makes the field absent again.
     */
    public void setPrivateChatNotificationSetting(DetailDisplayMode privateChatNotificationSetting) {
        this.privateChatNotificationSetting = Optional.fromNullable(privateChatNotificationSetting);
    }

    /**
     * Null is rejected by Optional.of, so the stranger message setting cannot be cleared once it
     * is set.
     */
    public void setStrangerMessageSetting(ToggleState strangerMessageSetting) {
        this.strangerMessageSetting = Optional.of(strangerMessageSetting);
    }

    /**
     * Each privacy setter below overwrites only its own field; a later call with the opposite
     * value simply replaces the earlier one.
     */
    public void setHideUserIdEnabled(boolean hideUserIdEnabled) {
        this.hideUserIdEnabled = Optional.of(hideUserIdEnabled);
    }

    public void setMethodsForFriendMeEnabled(boolean methodsForFriendMeEnabled) {
        this.methodsForFriendMeEnabled = Optional.of(methodsForFriendMeEnabled);
    }

    public void setSearchMeByIdEnabled(boolean searchMeByIdEnabled) {
        this.searchMeByIdEnabled = Optional.of(searchMeByIdEnabled);
    }

    public void setSearchMeByUserNameEnabled(boolean searchMeByUserNameEnabled) {
        this.searchMeByUserNameEnabled = Optional.of(searchMeByUserNameEnabled);
    }

    public void setAddMeByContactCardEnabled(boolean addMeByContactCardEnabled) {
        this.addMeByContactCardEnabled = Optional.of(addMeByContactCardEnabled);
    }

    public void setAddMeByQrCodeEnabled(boolean addMeByQrCodeEnabled) {
        this.addMeByQrCodeEnabled = Optional.of(addMeByQrCodeEnabled);
    }

    public void setAddMeByGroupChatEnabled(boolean addMeByGroupChatEnabled) {
        this.addMeByGroupChatEnabled = Optional.of(addMeByGroupChatEnabled);
    }

    public void setAddMeByStrangerChatEnabled(boolean addMeByStrangerChatEnabled) {
        this.addMeByStrangerChatEnabled = Optional.of(addMeByStrangerChatEnabled);
    }

    public void setAddMeByMobileAddressEnabled(boolean addMeByMobileAddressEnabled) {
        this.addMeByMobileAddressEnabled = Optional.of(addMeByMobileAddressEnabled);
    }

    /**
     * Setting the general flag leaves the private and group chat image flags untouched; for
     * example, setAutoLoadImage(true) on its own keeps getGroupChatAutoLoadImage absent.
     */
    public void setAutoLoadImage(boolean autoLoadImage) {
        this.autoLoadImage = Optional.of(autoLoadImage);
    }

    /**
     * Sound follows the same pattern: the general sound flag and the chat-specific sound flags are
     * separate fields.
     */
    public void setAutoLoadSound(boolean autoLoadSound) {
        this.autoLoadSound = Optional.of(autoLoadSound);
    }

    public void setGroupChatAutoLoadImage(boolean groupChatAutoLoadImage) {
        this.groupChatAutoLoadImage = Optional.of(groupChatAutoLoadImage);
    }

    public void setGroupChatAutoLoadSound(boolean groupChatAutoLoadSound) {
        this.groupChatAutoLoadSound = Optional.of(groupChatAutoLoadSound);
    }

    public void setPrivateChatAutoLoadImage(boolean privateChatAutoLoadImage) {
        this.privateChatAutoLoadImage = Optional.of(privateChatAutoLoadImage);
    }

    /**
     * No setter updates more than one field, so the order of calls between different setters does
     * not matter.
     */
    public void setPrivateChatAutoLoadSound(boolean privateChatAutoLoadSound) {
        this.privateChatAutoLoadSound = Optional.of(privateChatAutoLoadSound);
    }
}

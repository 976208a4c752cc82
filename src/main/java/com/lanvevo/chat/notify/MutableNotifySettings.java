/*
 * Stores every NotifySettings value in its own field on top of AccountSettingsImpl, so a setter
 * changes only the matching getter's answer. Each boolean starts true, the status starts at
 * ToggleState.ENABLE and the quiet period starts as the NullPair instance, so a fresh object reads
 * like EmptyNotifySettings except for the status. Setters store what they are given without
 * checks. The interface's default methods route other names through these fields, so one field can
 * be written under two names: setSearchMeByIdEnabled, for example, changes what isVibrateEnabled
 * reports.
 */
package com.lanvevo.chat.notify;

import com.lanvevo.app.ToggleState;
import com.alsara.corefeatures.model.settings.AccountSettingsImpl;
import com.alsara.lib.behind.client.datamodel.b.NullPair;
import com.alsara.lib.behind.client.datamodel.b.ValuePair;

public final class MutableNotifySettings extends AccountSettingsImpl implements NotifySettings {
    @Override
    public ToggleState getStatus() {
        return status;
    }

    @Override
    public void setStatus(ToggleState status) {
        // No null check: a null status is stored and getStatus then returns null.
        this.status = status;
    }

    @Override
    public boolean isSoundEnabled2() {
        // Reads the field setSoundEnabled writes; the getter's name differs from the setter's, but
        // both use soundEnabled.
        return soundEnabled;
    }

    @Override
    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    @Override
    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    @Override
    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    @Override
    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    @Override
    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    @Override
    public boolean isBadgeEnabled() {
        return badgeEnabled;
    }

    @Override
    public void setBadgeEnabled(boolean badgeEnabled) {
        this.badgeEnabled = badgeEnabled;
    }

    @Override
    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    @Override
    public void setBannerEnabled(boolean bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
    }

    @Override
    public boolean isLightEnabled() {
        return lightEnabled;
    }

    @Override
    public void setLightEnabled(boolean lightEnabled) {
        this.lightEnabled = lightEnabled;
    }

    @Override
    public boolean isDetailShown() {
        return detailShown;
    }

    @Override
    public void setDetailShown(boolean detailShown) {
        this.detailShown = detailShown;
    }

    @Override
    public boolean isTopEnabled() {
        return topEnabled;
    }

    @Override
    public void setTopEnabled(boolean topEnabled) {
        this.topEnabled = topEnabled;
    }

    /**
     * Starts at ENABLE, where EmptyNotifySettings reports null.
     */
    private ToggleState status = ToggleState.ENABLE;
    /**
     * Also written by setMethodsForFriendMeEnabled in NotifySettings. Each of the next seven flags
     * is likewise written by one setSearchMe or setAddMe default, so writing a privacy switch
     * changes a notification flag.
     */
    private boolean soundEnabled = true;
    private boolean vibrateEnabled = true;
    private boolean previewEnabled = true;
    private boolean badgeEnabled = true;
    private boolean bannerEnabled = true;
    private boolean lightEnabled = true;
    private boolean detailShown = true;
    private boolean topEnabled = true;
    /**
     * Media flags come in threes: general, private chat and group chat. Each is a separate field,
     * so setting the general flag leaves the private and group ones as they were.
     */
    private boolean autoPlayAnimation = true;
    private boolean privateChatAutoPlayAnimation = true;
    private boolean groupChatAutoPlayAnimation = true;
    private boolean autoLoadSound = true;
    private boolean privateChatAutoLoadSound = true;
    private boolean groupChatAutoLoadSound = true;
    private boolean autoLoadImage = true;
    private boolean privateChatAutoLoadImage = true;
    private boolean groupChatAutoLoadImage = true;
    private boolean autoSaveImage = true;
    private boolean privateChatAutoSaveImage = true;
    private boolean groupChatAutoSaveImage = true;
    private boolean newContactNotificationEnabled = true;
    private boolean acceptVibrationEnabled = true;
    /**
     * isPhoneRebindable reports this flag as well, so a fresh object allows rebinding.
     */
    private boolean signedByVirtualNumber = true;
    /**
     * Starts as the NullPair instance; isQuietPeriodEnabled checks this field for null before
     * calling isNull on it.
     */
    private ValuePair quietPeriod = NullPair.getInstance();

    @Override
    public boolean isAutoPlayAnimation() {
        return autoPlayAnimation;
    }

    @Override
    public void setAutoPlayAnimation(boolean value) {
        this.autoPlayAnimation = value;
    }

    @Override
    public boolean isPrivateChatAutoPlayAnimation() {
        return privateChatAutoPlayAnimation;
    }

    @Override
    public void setPrivateChatAutoPlayAnimation(boolean value) {
        this.privateChatAutoPlayAnimation = value;
    }

    @Override
    public boolean isGroupChatAutoPlayAnimation() {
        return groupChatAutoPlayAnimation;
    }

    @Override
    public void setGroupChatAutoPlayAnimation(boolean value) {
        this.groupChatAutoPlayAnimation = value;
    }

    @Override
    public boolean isAutoLoadSound() {
        return autoLoadSound;
    }

    @Override
    public void setAutoLoadSound(boolean value) {
        this.autoLoadSound = value;
    }

    @Override
    public boolean isPrivateChatAutoLoadSound() {
        return privateChatAutoLoadSound;
    }

    @Override
    public void setPrivateChatAutoLoadSound(boolean value) {
        this.privateChatAutoLoadSound = value;
    }

    @Override
    public boolean isGroupChatAutoLoadSound() {
        return groupChatAutoLoadSound;
    }

    @Override
    public void setGroupChatAutoLoadSound(boolean value) {
        this.groupChatAutoLoadSound = value;
    }

    @Override
    public boolean isAutoLoadImage() {
        return autoLoadImage;
    }

    @Override
    public void setAutoLoadImage(boolean value) {
        this.autoLoadImage = value;
    }

    @Override
    public boolean isPrivateChatAutoLoadImage() {
        return privateChatAutoLoadImage;
    }

    @Override
    public void setPrivateChatAutoLoadImage(boolean value) {
        this.privateChatAutoLoadImage = value;
    }

    @Override
    public boolean isGroupChatAutoLoadImage() {
        return groupChatAutoLoadImage;
    }

    @Override
    public void setGroupChatAutoLoadImage(boolean value) {
        this.groupChatAutoLoadImage = value;
    }

    @Override
    public boolean isAutoSaveImage() {
        return autoSaveImage;
    }

    @Override
    public void setAutoSaveImage(boolean value) {
        this.autoSaveImage = value;
    }

    @Override
    public boolean isPrivateChatAutoSaveImage() {
        return privateChatAutoSaveImage;
    }

    @Override
    public void setPrivateChatAutoSaveImage(boolean value) {
        this.privateChatAutoSaveImage = value;
    }

    @Override
    public boolean isGroupChatAutoSaveImage() {
        return groupChatAutoSaveImage;
    }

    @Override
    public void setGroupChatAutoSaveImage(boolean value) {
        this.groupChatAutoSaveImage = value;
    }

    @Override
    public boolean isNewContactNotificationEnabled() {
        return newContactNotificationEnabled;
    }

    @Override
    public void setNewContactNotificationEnabled(boolean value) {
        this.newContactNotificationEnabled = value;
    }

    @Override
    public boolean isAcceptVibrationEnabled() {
        return acceptVibrationEnabled;
    }

    @Override
    public void setAcceptVibrationEnabled(boolean value) {
        this.acceptVibrationEnabled = value;
    }

    @Override
    public boolean isSignedByVirtualNumber() {
        return signedByVirtualNumber;
    }

    @Override
    public void setSignedByVirtualNumber(boolean value) {
        this.signedByVirtualNumber = value;
    }

    @Override
    public ValuePair getQuietPeriod() {
        return quietPeriod;
    }

    @Override
    public void setQuietPeriod(ValuePair quietPeriod) {
        // No null check: a null pair is stored, and isQuietPeriodEnabled then reads the period as
        // off.
        this.quietPeriod = quietPeriod;
    }
}

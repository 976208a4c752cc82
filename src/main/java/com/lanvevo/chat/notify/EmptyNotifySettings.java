/*
 * Supplies one fixed NotifySettings object built on NullAccountSettings, reached only through
 * getInstance. getStatus answers null, each boolean getter answers true, and getQuietPeriod
 * answers the NullPair instance. Every setter body is empty, so a write never changes a later
 * read. The NotifySettings default methods forward to these members, so on this object the privacy
 * switches, phone rebinding and quiet-period checks also get fixed answers.
 */
package com.lanvevo.chat.notify;

import com.lanvevo.app.ToggleState;
import com.alsara.corefeatures.model.settings.NullAccountSettings;
import com.alsara.lib.behind.client.datamodel.b.NullPair;
import com.alsara.lib.behind.client.datamodel.b.ValuePair;

// Shared placeholder: reports no status, every flag enabled, and ignores all changes.
public final class EmptyNotifySettings extends NullAccountSettings implements NotifySettings {
    /**
     * Private, so the static field below holds the only instance and callers can compare against
     * getInstance by reference.
     */
    private EmptyNotifySettings() {
    }

    /**
     * Returns the object created when the class was initialised, so it needs no lazy creation or
     * locking and every call gets the same reference.
     */
    public static EmptyNotifySettings getInstance() {
        return instance;
    }

    @Override
    public ToggleState getStatus() {
        // Null rather than a ToggleState, unlike MutableNotifySettings, which starts at ENABLE, so
        // a caller that switches on or dereferences the status must check for null first.
        return null;
    }

    @Override
    public void setStatus(ToggleState status) {

    }

    @Override
    public boolean isSoundEnabled2() {
        // Each boolean getter here answers true, the same value MutableNotifySettings starts every
        // flag with, so both classes read alike until a setter is called on the mutable one.
        return true;
    }

    @Override
    public void setSoundEnabled(boolean soundEnabled) {

    }

    @Override
    public boolean isVibrateEnabled() {
        return true;
    }

    @Override
    public void setVibrateEnabled(boolean vibrateEnabled) {

    }

    @Override
    public boolean isPreviewEnabled() {
        return true;
    }

    @Override
    public void setPreviewEnabled(boolean previewEnabled) {

    }

    @Override
    public boolean isBadgeEnabled() {
        return true;
    }

    @Override
    public void setBadgeEnabled(boolean badgeEnabled) {

    }

    @Override
    public boolean isBannerEnabled() {
        return true;
    }

    @Override
    public void setBannerEnabled(boolean bannerEnabled) {

    }

    @Override
    public boolean isLightEnabled() {
        return true;
    }

    @Override
    public void setLightEnabled(boolean lightEnabled) {

    }

    @Override
    public boolean isDetailShown() {
        return true;
    }

    @Override
    public void setDetailShown(boolean detailShown) {

    }

    @Override
    public boolean isTopEnabled() {
        return true;
    }

    @Override
    public void setTopEnabled(boolean topEnabled) {

    }

    @Override
    public boolean isAutoPlayAnimation() {
        return true;
    }

    @Override
    public void setAutoPlayAnimation(boolean value) {

    }

    @Override
    public boolean isPrivateChatAutoPlayAnimation() {
        return true;
    }

    @Override
    public void setPrivateChatAutoPlayAnimation(boolean value) {

    }

    @Override
    public boolean isGroupChatAutoPlayAnimation() {
        return true;
    }

    @Override
    public void setGroupChatAutoPlayAnimation(boolean value) {

    }

    @Override
    public boolean isAutoLoadSound() {
        return true;
    }

    @Override
    public void setAutoLoadSound(boolean value) {

    }

    @Override
    public boolean isPrivateChatAutoLoadSound() {
        return true;
    }

    @Override
    public void setPrivateChatAutoLoadSound(boolean value) {

    }

    @Override
    public boolean isGroupChatAutoLoadSound() {
        return true;
    }

    @Override
    public void setGroupChatAutoLoadSound(boolean value) {

    }

    @Override
    public boolean isAutoLoadImage() {
        return true;
    }

    @Override
    public void setAutoLoadImage(boolean value) {

    }

    @Override
    public boolean isPrivateChatAutoLoadImage() {
        return true;
    }

    @Override
    public void setPrivateChatAutoLoadImage(boolean value) {

    }

    @Override
    public boolean isGroupChatAutoLoadImage() {
        return true;
    }

    @Override
    public void setGroupChatAutoLoadImage(boolean value) {

    }

    @Override
    public boolean isAutoSaveImage() {
        return true;
    }

    @Override
    public void setAutoSaveImage(boolean value) {

    }

    @Override
    public boolean isPrivateChatAutoSaveImage() {
        return true;
    }

    @Override
    public void setPrivateChatAutoSaveImage(boolean value) {

    }

    @Override
    public boolean isGroupChatAutoSaveImage() {
        return true;
    }

    @Override
    public void setGroupChatAutoSaveImage(boolean value) {

    }

    @Override
    public boolean isNewContactNotificationEnabled() {
        return true;
    }

    @Override
    public void setNewContactNotificationEnabled(boolean value) {

    }

    @Override
    public boolean isAcceptVibrationEnabled() {
        return true;
    }

    @Override
    public void setAcceptVibrationEnabled(boolean value) {

    }

    @Override
    public boolean isSignedByVirtualNumber() {
        // Also answers isPhoneRebindable, which forwards here, so that check reads true on this
        // object.
        return true;
    }

    @Override
    public void setSignedByVirtualNumber(boolean value) {

    }

    @Override
    public ValuePair getQuietPeriod() {
        // The same NullPair instance the mutable class starts with; isQuietPeriodEnabled tests
        // this value.
        return NullPair.getInstance();
    }

    @Override
    public void setQuietPeriod(ValuePair quietPeriod) {

    }

    /**
     * Set during class initialisation before any caller can reach getInstance; placing it after
     * the methods does not change that.
     */
    private static final EmptyNotifySettings instance = new EmptyNotifySettings();
}

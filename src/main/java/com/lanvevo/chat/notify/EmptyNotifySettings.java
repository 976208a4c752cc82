package com.lanvevo.chat.notify;

import com.lanvevo.app.ToggleState;
import com.alsara.corefeatures.model.settings.NullAccountSettings;

// Shared placeholder: reports no status, every flag enabled, and ignores all changes.
public final class EmptyNotifySettings extends NullAccountSettings implements NotifySettings {
    /**
     * Private so the shared instance from getInstance is the only one; callers may compare against
     * it by identity.
     */
    private EmptyNotifySettings() {
    }

    public static EmptyNotifySettings getInstance() {
        return instance;
    }

    @Override
    public ToggleState getStatus() {
        // Null, not a ToggleState, so callers reading status from this placeholder must handle
        // null.
        return null;
    }

    @Override
    public void setStatus(ToggleState status) {

    }

    @Override
    public boolean isSoundEnabled2() {
        // Every flag getter returns true and every setter is a no-op, so reads never reflect
        // writes.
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

    /**
     * Built eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private static final EmptyNotifySettings instance = new EmptyNotifySettings();
}

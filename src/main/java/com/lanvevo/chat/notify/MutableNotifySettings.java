package com.lanvevo.chat.notify;

import com.lanvevo.app.ToggleState;
import com.alsara.corefeatures.model.settings.AccountSettingsImpl;

/**
 * Plain mutable holder with no synchronization; a new instance starts with status ENABLE and every
 * flag true.
 */
public final class MutableNotifySettings extends AccountSettingsImpl implements NotifySettings {
    @Override
    public ToggleState getStatus() {
        return status;
    }

    @Override
    public void setStatus(ToggleState status) {
        // Stores the argument as given, so null is accepted here and later returned by getStatus.
        this.status = status;
    }

    @Override
    public boolean isSoundEnabled2() {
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
     * These defaults match what EmptyNotifySettings reports, except that the placeholder's status
     * is null instead of ENABLE.
     */
    private ToggleState status = ToggleState.ENABLE;
    private boolean soundEnabled = true;
    private boolean vibrateEnabled = true;
    private boolean previewEnabled = true;
    private boolean badgeEnabled = true;
    private boolean bannerEnabled = true;
    private boolean lightEnabled = true;
    private boolean detailShown = true;
    private boolean topEnabled = true;
}

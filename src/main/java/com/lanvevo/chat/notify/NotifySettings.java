package com.lanvevo.chat.notify;

import com.lanvevo.app.ToggleState;
import com.alsara.corefeatures.model.settings.AccountSettings;

/**
 * Per-account notification preferences: one tri-state status plus independent boolean flags, each
 * with a getter and setter.
 */
public interface NotifySettings extends AccountSettings {
    ToggleState getStatus();

    void setStatus(ToggleState notifyStatus);

    /**
     * Paired with setSoundEnabled despite the differing name; implementations must keep the two on
     * the same value.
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
}

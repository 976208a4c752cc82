/*
 * Abstract base holding optional notification settings where null means not set: each getter wraps
 * its field in a Guava Optional, so a value stays absent until its setter runs.
 */
package com.alsara.lib.behind.client.data.holder;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.datamodel.b.ValuePair;

public abstract class SettingFlags {

    /**
     * Boxed Boolean rather than boolean, so the unset state can be told apart from false.
     */
    private Boolean notificationEnabled = (null);

    private Boolean soundNotificationEnabled = (null);

    private Boolean vibrateNotificationEnabled = (null);

    private ValuePair quietPeriod = (null);

    public final Optional<Boolean> getNotificationEnabled() {
        return Optional.fromNullable(this.notificationEnabled);
    }

    public final Optional<ValuePair> getQuietPeriod() {
        return Optional.fromNullable(this.quietPeriod);
    }

    public final Optional<Boolean> getSoundNotificationEnabled() {
        return Optional.fromNullable(this.soundNotificationEnabled);
    }

    public final Optional<Boolean> getVibrateNotificationEnabled() {
        return Optional.fromNullable(this.vibrateNotificationEnabled);
    }

    /**
     * Takes a primitive that is boxed on store, so once called the flag can never go back to
     * absent; the sound and vibrate setters behave the same way.
     */
    public final void setNotificationEnabled(final boolean notificationEnabled) {
        this.notificationEnabled = (notificationEnabled);
    }

    /**
     * Unlike the boolean setters, this one accepts null, which makes getQuietPeriod absent again.
     */
    public final void setQuietPeriod(final ValuePair quietPeriod) {
        this.quietPeriod = (quietPeriod);
    }

    public final void setSoundNotificationEnabled(final boolean soundNotificationEnabled) {
        this.soundNotificationEnabled = (soundNotificationEnabled);
    }

    public final void setVibrateNotificationEnabled(final boolean vibrateNotificationEnabled) {
        this.vibrateNotificationEnabled = (vibrateNotificationEnabled);
    }

}

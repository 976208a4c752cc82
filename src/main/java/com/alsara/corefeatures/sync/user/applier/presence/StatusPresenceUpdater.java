package com.alsara.corefeatures.sync.user.applier.presence;

import com.alsara.corefeatures.model.settings.AccountBase;
import com.alsara.corefeatures.userentry.Presence;

/**
 * Update user extended info into {@code AccountBase} based on {@code Presence}<br>
 */
public final class StatusPresenceUpdater implements PresenceUpdater {

    /**
     * User extended info
     */
    private final Presence status;

    public StatusPresenceUpdater(final Presence status) {
        this.status = status;
    }

    /**
     * Update timestamp and extended info into {@code AccountBase}
     *
     * @param convo Original container
     */
    @Override
    public boolean update(final AccountBase convo) {

        boolean dirty = false;

        // Each of the three fields is compared and copied on its own, so a partial change still
        // returns true.
        if (convo.isMarkedOnline() != status.isOnline()) {
            convo.setMarkedOnline(status.isOnline());
            dirty = true;
        }

        if (convo.getTimestamp() != status.getLastSeen()) {
            convo.setTimestampValue(status.getLastSeen());
            dirty = true;
        }

        if (convo.getPresenceState() != status.getStatus()) {
            convo.setPresenceState(status.getStatus());
            dirty = true;
        }

        return dirty;
    }
}

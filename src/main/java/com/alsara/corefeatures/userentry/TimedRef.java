package com.alsara.corefeatures.userentry;

import com.alsara.corefeatures.model.preference.NotificationAlert;

/**
 * A user reference with a time stamp.
 */
public final class TimedRef extends UserRef {
    /**
     * The time stamp is kept as given; no unit or range is enforced here.
     */
    private final long timestamp;

    /**
     * Create a new reference.
     */
    public TimedRef(final long id, final NotificationAlert s, final long t) {
        super(id, s);
        this.timestamp = t;
    }

    /**
     * Get the time stamp of this cached user.
     */
    public long getTimestamp() {
        return this.timestamp;
    }
}

package com.alsara.corefeatures.userentry;

import com.alsara.corefeatures.model.preference.NotificationAlert;

/**
 * Holds an id and a record; subclasses add a time stamp or a version and flag.
 */
class UserRef {
    private final long userId;
    private final NotificationAlert record;

    UserRef(final long id, final NotificationAlert record) {
        super();
        this.userId = id;
        this.record = record;
    }

    /**
     * Get the identifier of the specific user.
     */
    public long getUserId() {
        return this.userId;
    }

    /**
     * Get the record of the user.
     */
    public NotificationAlert getRecord() {
        return this.record;
    }
}

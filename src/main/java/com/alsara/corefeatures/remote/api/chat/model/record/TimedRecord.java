/*
 * Abstract BaseEntity for records with a start and an end time; the getters are final, so
 * subclasses such as ClosedRecord and OpenRecord cannot override them.
 */
package com.alsara.corefeatures.remote.api.chat.model.record;

import com.alsara.corefeatures.model.base.BaseEntity;

public abstract class TimedRecord extends BaseEntity {
    private final long endTime;
    private final long startTime;

    public TimedRecord(long id, long startTime, long endTime) {
        super(id);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final long getEndTime() {
        return this.endTime;
    }
}

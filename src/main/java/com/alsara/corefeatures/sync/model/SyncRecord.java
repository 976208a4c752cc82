/*
 * Abstract immutable record with no abstract methods. Subclasses get the SequencedEntity fields
 * plus sender, create and update times, state, version, flags and an optional extra value, all
 * fixed at construction.
 */
package com.alsara.corefeatures.sync.model;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.q.f.entity.SequencedEntity;

public abstract class SyncRecord extends SequencedEntity {
    private final long sequence;
    private final Optional<Long> extra;
    private final long state;
    private final long createTime;
    private final long updateTime;
    private final long version;
    private final long senderId;
    private final long flags;

    /**
     * The first three arguments go to SequencedEntity and the rest map by position. Callers must
     * keep that order, because most of them are plain longs and a swap still compiles.
     */
    public SyncRecord(long id, String uuid, long base_num, long sequence, long sender_id, long create_time, long update_time, long state, long version, Optional<Long> extra, long flags) {
        super(id, uuid, base_num);
        this.sequence = sequence;
        this.senderId = sender_id;
        this.createTime = create_time;
        this.updateTime = update_time;
        this.state = state;
        this.version = version;
        this.extra = extra;
        this.flags = flags;
    }

    /**
     * Returns the sequence argument, which is the fourth constructor parameter.
     */
    public final long getRoomInfoCursor() {
        return this.sequence;
    }

    public final Optional<Long> getExtra() {
        return this.extra;
    }

    public final long getState() {
        return this.state;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    public final long getVersion() {
        return this.version;
    }

    public final long getSenderId() {
        return this.senderId;
    }

    /**
     * The only getter here not marked final, so subclasses may override it.
     */
    public long getFlags() {
        return this.flags;
    }
}

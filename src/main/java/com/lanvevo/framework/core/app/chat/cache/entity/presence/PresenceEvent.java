/*
 * Describes one user's presence as a user id, a LastActiveMode and an optional last active time.
 * The entity id goes to the superclass.
 */
package com.lanvevo.framework.core.app.chat.cache.entity.presence;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.q.f.entity.IdentifiedEntity;

public final class PresenceEvent extends IdentifiedEntity {
    private final long userId;
    private final LastActiveMode mode;
    private final Integer lastActiveTime;

    public PresenceEvent(long entityId, long userId, LastActiveMode mode, Integer lastActiveTime) {
        super(entityId);

        this.userId = userId;
        this.mode = mode;
        this.lastActiveTime = lastActiveTime;
    }

    /**
     * A null time becomes absent, while zero or negative values pass through unchanged, unlike the
     * self-destruct getters.
     */
    public Optional<Integer> getLastActiveTime() {
        return Optional.fromNullable(this.lastActiveTime);
    }

    public long getUserId() {
        return userId;
    }

    public LastActiveMode getMode() {
        return mode;
    }

    public enum LastActiveMode {
        NOT_NEED_LAST_ACTIVE_TIME(1),
        NEED_LAST_ACTIVE_TIME(2);

        /**
         * Numeric code for each mode, 1 or 2, returned by getValue; it is separate from ordinal(),
         * which gives 0 or 1.
         */
        private final int value;

        private LastActiveMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}

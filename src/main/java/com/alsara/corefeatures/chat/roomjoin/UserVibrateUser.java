/*
 * Chat event of type USER_VIBRATE_USER that carries the inherited flag plus a label and a long
 * timestamp, all fixed at construction; isNull always returns false.
 */
package com.alsara.corefeatures.chat.roomjoin;

import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;

public final class UserVibrateUser extends ChatEventBase {
    private final String label;

    private final long   timestamp;

    /**
     * Passes the flag to ChatEventBase and stores the label as given, null included.
     */
    public UserVibrateUser(
        final boolean flag,
        final String label,
        final long timestamp
    ) {
        super(flag);
        this.label = label;
        this.timestamp = timestamp;
    }

    @Override
    public VibrateType getType() {
        return VibrateType.USER_VIBRATE_USER;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getLabel() {
        return this.label;
    }
}

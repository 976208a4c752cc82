/*
 * Chat event of type GROUP_OWNER_VIBRATE_MEMBERS that carries the inherited flag plus a label and
 * a long timestamp, all fixed at construction; isNull always returns false.
 */
package com.alsara.corefeatures.chat.roomjoin;

import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;

public final class GroupOwnerVibrateMembers extends ChatEventBase {
    private final String label;

    private final long   timestamp;

    /**
     * Passes the flag to ChatEventBase and stores the label as given, null included.
     */
    public GroupOwnerVibrateMembers(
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
        return VibrateType.GROUP_OWNER_VIBRATE_MEMBERS;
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

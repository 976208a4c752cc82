/*
 * System message of type SELF_DESTRUCT_MODE_ENABLED carrying an int duration.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class SelfDestructEnabledMessage extends BaseSystemMessage {

    private final int duration;

    /**
     * The duration is stored as given, without range checks.
     */
    public SelfDestructEnabledMessage(final int duration) {
        this.duration = duration;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.SELF_DESTRUCT_MODE_ENABLED;
    }

    public int getDuration() {
        return this.duration;
    }
}

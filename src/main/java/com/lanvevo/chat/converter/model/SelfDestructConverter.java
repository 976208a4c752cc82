/*
 * Builds a SelfDestructEnabledMessage carrying the self-destruct duration, taken from a stored
 * chat message's getDuration() or from a live EnabledSelfDestruct event's getSeconds(); each call
 * returns a new instance.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.secret.data.chat.record.event.notice.EnabledSelfDestruct;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.model.chat.sysmessage.SelfDestructEnabledMessage;

public final class SelfDestructConverter {
    public static SelfDestructEnabledMessage createSelfDestructModelFromMessage(ExtendedChatMessage chatMessage) {
        return new SelfDestructEnabledMessage(chatMessage.getDuration());
    }

    public static SelfDestructEnabledMessage createSelfDestructModelFromEvent(EnabledSelfDestruct event) {
        return new SelfDestructEnabledMessage(event.getSeconds());
    }
}

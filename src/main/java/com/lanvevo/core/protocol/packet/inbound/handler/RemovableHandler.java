package com.lanvevo.core.protocol.packet.inbound.handler;

import com.alsara.corefeatures.chat.recall.Removable;
import com.alsara.corefeatures.message.base.handler.MessageEventDispatcher;

/**
 * Applies one removable item from the inbound stream through the shared revoke dispatch.
 */
public final class RemovableHandler extends MessageEventDispatcher {

    public void handle(Removable removable) {
        dispatch(removable);
    }
}

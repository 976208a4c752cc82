/*
 * Forwards each envelope of a batch, in list order, to the chat event registry; an empty list
 * dispatches nothing.
 */
package com.lanvevo.chat.receive;

import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.alsara.lib.behind.client.q.f.model.packet.Envelope;

import java.util.List;

public final class MessageBatchHandler {

    public void handleBatch(final List<Envelope> items) {
        for (final Envelope message : items) {
            ChatEventRegistry.getInstance().dispatch(message);
        }
    }

}

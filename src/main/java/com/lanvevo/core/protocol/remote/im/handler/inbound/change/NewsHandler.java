/*
 * Handles "NEWS" pushes by decoding the JSON into an Envelope and dispatching it unchanged through
 * ChatEventRegistry.
 */
package com.lanvevo.core.protocol.remote.im.handler.inbound.change;

import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.protocol.decode.EnvelopeDecoder;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.q.f.model.packet.Envelope;

@ServiceTag(value = "NEWS")
public final class NewsHandler extends AbstractHandler {
    @Override
    protected void handle(JsonObject json) {
        Envelope envelope = EnvelopeDecoder.decodeEnvelope(json);
        // The task is run directly on the calling thread, so the dispatch completes before handle
        // returns.
        new NewsDispatchTask(envelope).run();
    }

    private class NewsDispatchTask implements Runnable {

        /**
         * Set once in the constructor and passed as is to the registry.
         */
        private final Envelope message;

        private NewsDispatchTask(final Envelope message) {
            this.message = message;
        }

        @Override
        public void run() {
            ChatEventRegistry.getInstance().dispatch(message);
        }
    }
}

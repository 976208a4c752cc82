/*
 * Handles "VIBRES" pushes by decoding the JSON with UuidRefDecoder into a ResultProvider and
 * dispatching it unchanged through ChatEventRegistry.
 */
package com.lanvevo.core.protocol.remote.im.handler.inbound.push.exchange;

import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.f.o.a.c.c.a.result.ResultProvider;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.protocol.decode.UuidRefDecoder;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "VIBRES")
public final class VibresHandler extends AbstractHandler {
    @Override
    protected void handle(JsonObject json) {
        ResultProvider result = UuidRefDecoder.decodeUuidRef(json);
        // The task is invoked directly, not scheduled, so dispatch runs on the thread that called
        // handle and finishes before it returns.
        new VibresDispatchTask(result).run();
    }

    private class VibresDispatchTask implements Runnable {

        /**
         * Set once in the constructor and passed as is to dispatch.
         */
        private final ResultProvider message;

        private VibresDispatchTask(final ResultProvider message) {
            this.message = message;
        }

        @Override
        public void run() {
            ChatEventRegistry.getInstance().dispatch(message);
        }
    }
}

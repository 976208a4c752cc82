/*
 * Handles "QR" pushes by decoding the JSON with TypedMessageDecoder into a ChatKey and dispatching
 * it unchanged through ChatEventRegistry.
 */
package com.lanvevo.f.o.a.c.d.a.handler.push;

import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.f.o.a.c.c.model.chat.ChatKey;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.protocol.decode.TypedMessageDecoder;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "QR")
public final class QrHandler extends AbstractHandler {
    @Override
    protected void handle(JsonObject json) {
        ChatKey chatKey = TypedMessageDecoder.decodeTypedMessage(json);
        // Running the task directly keeps decoding and dispatch on the calling thread, in that
        // order.
        new QrDispatchTask(chatKey).run();
    }

    private class QrDispatchTask implements Runnable {

        /**
         * Final and set once, so the task always dispatches the key it was built with.
         */
        private final ChatKey message;

        private QrDispatchTask(final ChatKey message) {
            this.message = message;
        }

        @Override
        public void run() {
            ChatEventRegistry.getInstance().dispatch(message);
        }
    }
}

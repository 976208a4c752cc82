/*
 * Handles "ER" pushes by decoding the JSON with SenderChatDecoder into a ChatNotification and
 * dispatching it unchanged through ChatEventRegistry.
 */
package com.lanvevo.f.o.a.c.d.a.handler.push;

import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.f.o.a.c.c.model.chat.ChatNotification;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.protocol.decode.SenderChatDecoder;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "ER")
public final class ErHandler extends AbstractHandler {
    @Override
    protected void handle(JsonObject json) {
        ChatNotification chat = SenderChatDecoder.decodeSenderChat(json);
        // Running the task directly keeps decoding and dispatch on the calling thread, in that
        // order.
        new ErDispatchTask(chat).run();
    }

    private class ErDispatchTask implements Runnable {

        /**
         * Final and set once, so the task always dispatches the notification it was built with.
         */
        private final ChatNotification message;

        private ErDispatchTask(final ChatNotification message) {
            this.message = message;
        }

        @Override
        public void run() {
            ChatEventRegistry.getInstance().dispatch(message);
        }
    }
}

/*
 * Decodes a pushed counted message into a ChatSummary and dispatches it to ChatEventRegistry
 * through a MessageRecallTask. The task is run directly on the calling thread.
 */
package com.lanvevo.core.network.api.chat.handler.push.message;

import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.protocol.decode.CountedMessageDecoder;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.f.o.a.c.c.model.chat.ChatSummary;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag("MRCF")
public final class MessageRecallHandler extends AbstractHandler {

    @Override
    protected void handle(JsonObject data) {
        ChatSummary message = CountedMessageDecoder.decodeCountedMessage(data);
        MessageRecallTask task = new MessageRecallTask(message);
        // run() is called directly, so the registry dispatch completes before handle returns; no
        // thread or executor is involved.
        task.run();
    }

    private class MessageRecallTask implements Runnable {

        private final ChatSummary message;

        private MessageRecallTask(ChatSummary message) {
            this.message = message;
        }

        @Override
        public void run() {
            ChatEventRegistry.getInstance().dispatch(message);
        }
    }
}

/*
 * Decodes a pushed chat reference into ChatTimestamps and dispatches it to ChatEventRegistry
 * through an InviteConfirmTask. The task is run directly on the calling thread rather than
 * scheduled.
 */
package com.lanvevo.core.network.api.chat.handler.push.message;

import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.protocol.decode.ChatRefDecoder;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.f.o.a.c.c.model.chat.ChatTimestamps;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag("ICF")
public final class InviteConfirmHandler extends AbstractHandler {

    @Override
    protected void handle(JsonObject data) {
        ChatTimestamps message = ChatRefDecoder.decodeChatRef(data);
        InviteConfirmTask task = new InviteConfirmTask(message);
        // run() is called directly, so the dispatch completes before handle returns; no thread or
        // executor is involved.
        task.run();
    }

    private class InviteConfirmTask implements Runnable {

        private final ChatTimestamps message;

        private InviteConfirmTask(ChatTimestamps message) {
            this.message = message;
        }

        @Override
        public void run() {
            ChatEventRegistry.getInstance().dispatch(message);
        }
    }
}

/*
 * Decodes a pushed uid map into a ChatMemberMap and dispatches it to ChatEventRegistry through a
 * SessionLogTask. The task is run directly on the calling thread.
 */
package com.lanvevo.core.network.api.chat.handler.push.message;

import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.protocol.decode.UidMapDecoder;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.f.o.a.c.c.model.chat.ChatMemberMap;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag("RCSL")
public final class SessionLogHandler extends AbstractHandler {

    @Override
    protected void handle(JsonObject data) {
        ChatMemberMap message = UidMapDecoder.decodeUidMap(data);
        SessionLogTask task = new SessionLogTask(message);
        // run() is called directly, so the dispatch completes before handle returns; no thread or
        // executor is involved.
        task.run();
    }

    private class SessionLogTask implements Runnable {

        private final ChatMemberMap message;

        private SessionLogTask(ChatMemberMap message) {
            this.message = message;
        }

        @Override
        public void run() {
            ChatEventRegistry.getInstance().dispatch(message);
        }
    }
}

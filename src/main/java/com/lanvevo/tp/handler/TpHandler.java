/*
 * Handles pushes tagged TP. It parses the body into the basic-package ChatSessionKind with
 * MessageBodyParser and forwards it to SyncEventDispatcher.notifyGroupChange unless its chat type
 * is UNKNOWN. Dispatch runs synchronously on the calling thread.
 */
package com.lanvevo.tp.handler;

import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.f.o.a.c.e.parse.body.MessageBodyParser;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.app.chat.data.net.sync.model.common.session.basic.ChatSessionKind;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "TP")
public final class TpHandler extends AbstractHandler {

    @Override
    protected void handle(final JsonObject message) {
        final ChatSessionKind sessionChange = MessageBodyParser.parseBody(message);
        new TpTask(sessionChange).run();
    }

    private class TpTask implements Runnable {

        private final ChatSessionKind message;

        private TpTask(final ChatSessionKind message) {
            this.message = message;
        }

        @Override
        public void run() {
            // Sessions whose type is UNKNOWN are dropped without notice, and all other types go to
            // notifyGroupChange.
            if (ChatType.UNKNOWN != this.message.getChatType()) {
                SyncEventDispatcher.getInstance().notifyGroupChange(this.message);
            }
        }

    }

}

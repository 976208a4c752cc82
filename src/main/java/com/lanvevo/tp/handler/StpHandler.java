/*
 * Handles pushes tagged STP. It parses the body into the alt-package ChatSessionKind with
 * StpBodyParser. The result is forwarded to SyncEventDispatcher.notifyContactChange only when its
 * chat type is known. The task runs inline on the calling thread.
 */
package com.lanvevo.tp.handler;

import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.core.protocol.server.notify.decode.parse.session.alt.StpBodyParser;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.app.chat.data.net.sync.model.common.session.alt.ChatSessionKind;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "STP")
public final class StpHandler extends AbstractHandler {

    @Override
    protected void handle(final JsonObject body) {
        // This ChatSessionKind is the type from the session.alt package, not the session.basic
        // type that TpHandler uses.
        final ChatSessionKind message = StpBodyParser.parseBody(body);
        new StpTask(message).run();
    }

    private class StpTask implements Runnable {

        private final ChatSessionKind message;

        private StpTask(final ChatSessionKind message) {
            this.message = message;
        }

        @Override
        public void run() {
            // Unknown chat types are dropped. Every other type is reported through
            // notifyContactChange, the dispatcher's call for the alt session kinds.
            if (ChatType.UNKNOWN != this.message.getChatType()) {
                SyncEventDispatcher.getInstance().notifyContactChange(this.message);
            }
        }

    }

}

/*
 * Handles an inbound "USL" push by decoding the JSON payload into an ItemListHolder. The holder is
 * wrapped in a DispatchTask, which passes it to notifyItemList on the SyncEventDispatcher returned
 * by getInstance.
 */
package com.lanvevo.core.online.api.protocol.dispatch.inbound.sync;

import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.core.online.api.protocol.decode.states.ItemListHolderDecoder;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.f.o.a.c.c.a.states.ItemListHolder;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "USL")
public final class UserSessionLoadHandler extends AbstractHandler {

    @Override
    protected void handle(JsonObject payload) {
        ItemListHolder session = ItemListHolderDecoder.decode(payload);
        // run is called directly instead of being handed to another thread, so the dispatcher is
        // notified before handle returns.
        new DispatchTask(session).run();
    }

    private class DispatchTask implements Runnable {

        /**
         * Fixed at construction, so run always reports the holder decoded for this payload.
         */
        private final ItemListHolder session;

        private DispatchTask(ItemListHolder session) {
            this.session = session;
        }

        @Override
        public void run() {
            SyncEventDispatcher.getInstance().notifyItemList(session);
        }
    }
}

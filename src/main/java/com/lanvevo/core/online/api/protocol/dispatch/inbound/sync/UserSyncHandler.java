/*
 * Handles an inbound "US" push by decoding the JSON payload into an ItemHolder. The holder is
 * forwarded through a DispatchTask to SyncEventDispatcher.getInstance().notifyItem.
 */
package com.lanvevo.core.online.api.protocol.dispatch.inbound.sync;

import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.core.online.api.protocol.decode.states.ItemHolderDecoder;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.f.o.a.c.c.a.states.ItemHolder;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "US")
public final class UserSyncHandler extends AbstractHandler {
    @Override
    protected void handle(JsonObject payload) {
        ItemHolder session = ItemHolderDecoder.decode(payload);
        // The task is a Runnable, but it runs here on the caller's thread, so notifyItem completes
        // before handle returns.
        new DispatchTask(session).run();
    }

    private class DispatchTask implements Runnable {

        /**
         * Final and set only in the constructor, so each task delivers exactly the holder it was
         * built with.
         */
        private final ItemHolder session;

        private DispatchTask(ItemHolder session) {
            this.session = session;
        }

        @Override
        public void run() {
            SyncEventDispatcher.getInstance().notifyItem(session);
        }
    }
}

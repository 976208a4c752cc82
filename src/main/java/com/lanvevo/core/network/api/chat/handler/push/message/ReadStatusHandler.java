/*
 * Parses a pushed acknowledgement into a ReadReceiptEvent and reports it through
 * SyncEventDispatcher.notifyReadReceipt, not ChatEventRegistry. The work is done synchronously by
 * a ReadStatusTask.
 */
package com.lanvevo.core.network.api.chat.handler.push.message;

import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.f.o.a.c.e.parse.AckParser;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.f.o.a.c.c.model.chat.ReadReceiptEvent;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag("DLSR")
public final class ReadStatusHandler extends AbstractHandler {

    @Override
    protected void handle(JsonObject data) {
        ReadReceiptEvent message = AckParser.parseAck(data);
        ReadStatusTask task = new ReadStatusTask(message);
        // run() is called directly, so the receipt is reported before handle returns.
        task.run();
    }

    private class ReadStatusTask implements Runnable {

        private final ReadReceiptEvent message;

        private ReadStatusTask(ReadReceiptEvent message) {
            this.message = message;
        }

        @Override
        public void run() {
            SyncEventDispatcher.getInstance().notifyReadReceipt(message);
        }
    }
}

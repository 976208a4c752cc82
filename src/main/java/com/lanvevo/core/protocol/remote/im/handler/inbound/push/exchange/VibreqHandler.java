/*
 * Handles "VIBREQ" pushes by decoding the JSON with GroupInfoDecoder into a TaskRecord and
 * dispatching it unchanged through ChatEventRegistry.
 */
package com.lanvevo.core.protocol.remote.im.handler.inbound.push.exchange;

import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.f.o.a.c.c.a.result.TaskRecord;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.protocol.decode.GroupInfoDecoder;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "VIBREQ")
public final class VibreqHandler extends AbstractHandler {
    @Override
    protected void handle(JsonObject json) {
        TaskRecord taskRecord = GroupInfoDecoder.decodeGroupInfo(json);
        // The task is invoked directly, not scheduled, so dispatch runs on the thread that called
        // handle and finishes before it returns.
        new VibreqDispatchTask(taskRecord).run();
    }

    private class VibreqDispatchTask implements Runnable {

        /**
         * Set once in the constructor and passed as is to dispatch.
         */
        private final TaskRecord message;

        private VibreqDispatchTask(final TaskRecord message) {
            this.message = message;
        }

        @Override
        public void run() {
            ChatEventRegistry.getInstance().dispatch(message);
        }
    }
}

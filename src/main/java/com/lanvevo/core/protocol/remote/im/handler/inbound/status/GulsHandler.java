/*
 * Handles "GULS" pushes by decoding the JSON into a TagRecord. The record's name is saved to
 * ChatHistoryStore with a timestamp computed from the server time, and the record is then
 * dispatched through ChatEventRegistry.
 */
package com.lanvevo.core.protocol.remote.im.handler.inbound.status;

import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.f.o.a.c.c.a.tags.TagRecord;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.core.protocol.remote.im.decode.status.TagDecoder;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.profile.IdValuePair;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.NetUtils;

@ServiceTag(value = "GULS")
public final class GulsHandler extends AbstractHandler {
    @Override
    protected void handle(JsonObject json) {
        TagRecord tag = TagDecoder.decodeTag(json);
        new GulsDispatchTask(tag).run();
    }

    private final class GulsDispatchTask implements Runnable {

        private final TagRecord message;

        private GulsDispatchTask(final TagRecord message) {
            super();
            this.message = message;
        }

        @Override
        public void run() {
            // server time plus an offset given in seconds
            long time = NetUtils.getServerTime() + (message.getId() * 1000L);
            // For example, an id of 30 stores the server time plus 30000. The pair is saved before
            // the record is dispatched, so it is already stored when any listener receives the
            // record.
            ChatHistoryStore.getInstance().saveHistory(new IdValuePair(message.getName(), time));
            ChatEventRegistry.getInstance().dispatch(message);
        }
    }
}

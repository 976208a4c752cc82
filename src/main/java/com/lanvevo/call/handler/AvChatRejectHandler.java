/*
 * Handles pushes tagged AVCHATNREJECT. It decodes the body into a RoomStateEvent with
 * UserIdPairDecoder and passes it to SyncEventDispatcher.notifyRoomState. The task runs
 * synchronously, with no filtering by chat type.
 */
package com.lanvevo.call.handler;

import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.protocol.decode.UserIdPairDecoder;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.chat.envelope.RoomStateEvent;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "AVCHATNREJECT")
public final class AvChatRejectHandler extends AbstractHandler {

    @Override
    protected void handle(final JsonObject message) {
        final RoomStateEvent event = UserIdPairDecoder.decodeUserIdPair(message);
        new RejectTask(event).run();
    }

    private class RejectTask implements Runnable {

        private final RoomStateEvent message;

        private RejectTask(final RoomStateEvent message) {
            this.message = message;
        }

        @Override
        public void run() {
            // The whole decoded event is handed over as one object, unlike the multi-argument
            // dispatch calls in the start and end handlers.
            SyncEventDispatcher.getInstance().notifyRoomState(this.message);
        }

    }

}

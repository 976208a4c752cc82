/*
 * Handles pushes tagged AVCHATNACCEPT by decoding the JSON body into a RoomMembersEvent and
 * passing it to the shared SyncEventDispatcher. The wrapping task runs at once on the calling
 * thread, so the dispatch finishes before handle returns.
 */
package com.lanvevo.call.handler;

import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.protocol.decode.UserPairDecoder;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.chat.envelope.RoomMembersEvent;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "AVCHATNACCEPT")
public final class AvChatAcceptHandler extends AbstractHandler {

    @Override
    protected void handle(final JsonObject message) {
        final RoomMembersEvent event = UserPairDecoder.decodeUserPair(message);
        // run() is called directly rather than handed to a thread or executor, so any exception
        // from decoding or dispatch reaches handle's caller.
        new AcceptTask(event).run();
    }

    private class AcceptTask implements Runnable {

        private final RoomMembersEvent message;

        private AcceptTask(final RoomMembersEvent message) {
            this.message = message;
        }

        @Override
        public void run() {
            SyncEventDispatcher.getInstance().notifyRoomMembers(this.message);
        }

    }

}

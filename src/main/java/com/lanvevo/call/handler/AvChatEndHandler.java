/*
 * Handles pushes tagged AVCHATEND. It parses the body into a MessageEnvelope, then routes the end
 * event by chat type. Private chats go to ChatRoomEventDispatcher and group chats go to
 * MessageEventDispatcher. All work runs synchronously on the thread that called handle.
 */
package com.lanvevo.call.handler;

import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.event.dispatch.MessageEventDispatcher;
import com.lanvevo.chat.message.parse.MessageMetaParser;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.chat.envelope.MessageEnvelope;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "AVCHATEND")
public final class AvChatEndHandler extends AbstractHandler {

    @Override
    protected void handle(final JsonObject jo) {
        final MessageEnvelope message = MessageMetaParser.parseMetaInfo(jo);
        new EndTask(message).run();
    }

    private final class EndTask implements Runnable {

        private final MessageEnvelope message;

        EndTask(final MessageEnvelope message) {
            this.message = message;
        }

        @Override
        public void run() {
            // Only PRIVATE_CHAT and GROUP_CHAT produce an event, and every other chat type is
            // dropped without notice.
            switch (this.message.getChatType()) {
            case PRIVATE_CHAT:
                // The private path passes seven fields, ending with getFlags().
                ChatRoomEventDispatcher.getInstance().dispatch(this.message.getSessionId(),
                    this.message.getSenderId(), this.message.getPeerId(), this.message.getEndReason(),
                    this.message.getDeviceUuid(), this.message.getEndSource(), this.message.getFlags());
                break;
            case GROUP_CHAT:
                // The group path passes the same first six fields in the same order but leaves out
                // getFlags().
                MessageEventDispatcher.getInstance().notifyChatMessage(this.message.getSessionId(), this.message.getSenderId(),
                    this.message.getPeerId(), this.message.getEndReason(), this.message.getDeviceUuid(),
                    this.message.getEndSource());
                break;
            default:
                break;
            }

        }

    }

}

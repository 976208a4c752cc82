/*
 * Handles pushes tagged AVCHATNEND with the same parsing and routing as the AVCHATEND handler. A
 * MessageEnvelope from MessageMetaParser is sent to the chat-room dispatcher for private chats and
 * to the message dispatcher for group chats. The task runs inline, so dispatch finishes before
 * handle returns.
 */
package com.lanvevo.call.handler;

import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.event.dispatch.MessageEventDispatcher;
import com.lanvevo.chat.message.parse.MessageMetaParser;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.chat.envelope.MessageEnvelope;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "AVCHATNEND")
public final class AvChatEndNotifyHandler extends AbstractHandler {

    @Override
    protected void handle(final JsonObject body) {
        final MessageEnvelope message = MessageMetaParser.parseMetaInfo(body);
        new EndTask(message).run();
    }

    private final class EndTask implements Runnable {

        private final MessageEnvelope message;

        EndTask(final MessageEnvelope message) {
            this.message = message;
        }

        @Override
        public void run() {
            // Chat types other than PRIVATE_CHAT and GROUP_CHAT reach the default branch and are
            // ignored.
            switch (this.message.getChatType()) {
            case PRIVATE_CHAT:
                // The argument order here must match the dispatcher's seven-parameter dispatch
                // overload, and flags is passed last.
                ChatRoomEventDispatcher.getInstance().dispatch(this.message.getSessionId(),
                    this.message.getSenderId(), this.message.getPeerId(), this.message.getEndReason(),
                    this.message.getDeviceUuid(), this.message.getEndSource(), this.message.getFlags());
                break;
            case GROUP_CHAT:
                // getFlags() is not passed on the group path, so group listeners never see it.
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

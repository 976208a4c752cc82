/*
 * Handles pushes tagged AVCHATNSTART. It parses the body into a ChatSnapshot with
 * ConversationParser and reports the start to ChatRoomEventDispatcher for private chats or to
 * MessageEventDispatcher for group chats. Dispatch runs synchronously on the calling thread.
 */
package com.lanvevo.call.handler;

import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.event.dispatch.MessageEventDispatcher;
import com.lanvevo.chat.message.parse.ConversationParser;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.chat.envelope.ChatSnapshot;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "AVCHATNSTART")
public final class AvChatStartHandler extends AbstractHandler {

    @Override
    protected void handle(final JsonObject body) {
        final ChatSnapshot conversation = ConversationParser.parseConversation(body);
        new StartTask(conversation).run();
    }

    private final class StartTask implements Runnable {

        private final ChatSnapshot message;

        StartTask(final ChatSnapshot message) {
            this.message = message;
        }

        @Override
        public void run() {
            // Chat types other than private and group fall through to default and send no event.
            switch (this.message.getChatType()) {
            case PRIVATE_CHAT:
                // The private call passes peer id before role and adds flags at the end.
                ChatRoomEventDispatcher.getInstance().dispatch(this.message.getUpdatedAt(), this.message.getSenderId(),
                    this.message.getPeerId(), this.message.getRole(), this.message.getSyncedAt(),
                    this.message.getTitle(), this.message.getDeviceUuid(), this.message.getFlags());
                break;
            case GROUP_CHAT:
                // The group call passes role before peer id and has no flags argument. Reordering
                // either list to match the other would change which value each dispatcher
                // receives.
                MessageEventDispatcher.getInstance().notifyChatInvite(this.message.getUpdatedAt(), this.message.getSenderId(),
                    this.message.getRole(), this.message.getPeerId(), this.message.getSyncedAt(),
                    this.message.getTitle(), this.message.getDeviceUuid());
                break;
            default:
                break;
            }

        }

    }

}

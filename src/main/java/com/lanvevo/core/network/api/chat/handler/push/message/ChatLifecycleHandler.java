/*
 * Decodes a pushed chat position and handles it synchronously on the calling thread through a
 * LifecycleTask. The sync dispatcher is first told the message was sent, and then an event is
 * posted according to the chat type.
 */
package com.lanvevo.core.network.api.chat.handler.push.message;

import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.events.ChatEventPoster;
import com.lanvevo.events.MessageEventPoster;
import com.lanvevo.protocol.decode.ReferenceDecoder;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.f.o.a.c.c.model.chat.ChatPosition;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag("CLH")
public final class ChatLifecycleHandler extends AbstractHandler {

    @Override
    protected void handle(JsonObject data) {
        ChatPosition message = ReferenceDecoder.decodeReference(data);
        LifecycleTask task = new LifecycleTask(message);
        task.run();
    }

    private final class LifecycleTask implements Runnable {

        private final ChatPosition message;

        LifecycleTask(ChatPosition message) {
            this.message = message;
        }

        @Override
        public void run() {
            // This runs for every chat type, before the type switch.
            SyncEventDispatcher.getInstance().notifyMessageSent(message);
            // Private chats post a message-forward event and group chats a chat-action event, both
            // with the chat id and offset. Any other type gets only the notification above.
            switch (message.getChatType()) {
                case PRIVATE_CHAT:
                    MessageEventPoster.getInstance().postMessageForward(
                            message.getChatId(), message.getOffset());
                    break;
                case GROUP_CHAT:
                    ChatEventPoster.getInstance().postChatAction(
                            message.getChatId(), message.getOffset());
                    break;
            }
        }
    }
}

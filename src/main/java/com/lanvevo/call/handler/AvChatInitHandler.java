/*
 * Handles pushes tagged AVCHATNINIT. It parses the body into a ConversationInfo with
 * ChatRecordParser and reports it as a private-chat or group-chat init, depending on its chat
 * type. Both helper methods pass the same five fields in the same order: unread count, timestamp,
 * last-read time, version and title. Dispatch runs synchronously on the calling thread.
 */
package com.lanvevo.call.handler;

import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.event.dispatch.MessageEventDispatcher;
import com.lanvevo.chat.message.parse.ChatRecordParser;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.chat.envelope.ConversationInfo;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "AVCHATNINIT")
public final class AvChatInitHandler extends AbstractHandler {

    @Override
    protected void handle(final JsonObject body) {
        final ConversationInfo record = ChatRecordParser.parseRecord(body);
        new InitTask(record).run();
    }

    private final class InitTask implements Runnable {

        private final ConversationInfo message;

        InitTask(final ConversationInfo message) {
            this.message = message;
        }

        @Override
        public void run() {
            // Any chat type other than private or group sends no notification.
            switch (this.message.getChatType()) {
            case PRIVATE_CHAT:
                this.notifyPrivateInit(this.message);
                break;
            case GROUP_CHAT:
                this.notifyGroupInit(this.message);
                break;
            default:
                break;
            }

        }

        /**
         * Uses ChatRoomEventDispatcher's five-argument dispatch overload, so the parameter types
         * here decide which overload is called.
         */
        private void notifyPrivateInit(final ConversationInfo message) {
            ChatRoomEventDispatcher.getInstance().dispatch(message.getUnreadCount(), message.getTimestamp(),
                message.getLastReadTime(), message.getVersion(), message.getTitle());

        }

        /**
         * Sends the same five fields as the private path, but through
         * MessageEventDispatcher.notifyChatUpdate.
         */
        private void notifyGroupInit(final ConversationInfo message) {
            MessageEventDispatcher.getInstance().notifyChatUpdate(message.getUnreadCount(), message.getTimestamp(),
                message.getLastReadTime(), message.getVersion(), message.getTitle());
        }

    }

}

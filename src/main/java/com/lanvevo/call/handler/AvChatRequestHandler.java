/*
 * Handles pushes tagged AVCHATNREQ. It parses the body into a MessageRecord with AuthInfoParser
 * and routes it by the record's status. For private chats, ContactSyncHandler.handleBlockList runs
 * first. The record then goes to either dispatch or dispatchRetry, chosen by its flags. Group
 * chats go straight to MessageEventDispatcher.notifyChatCreate. All three paths pass the same nine
 * fields in the same order, and everything runs on the calling thread.
 */
package com.lanvevo.call.handler;

import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.event.dispatch.MessageEventDispatcher;
import com.lanvevo.chat.message.parse.AuthInfoParser;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.alsara.corefeatures.chat.receipt.MessageRecord;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "AVCHATNREQ")
public final class AvChatRequestHandler extends AbstractHandler {

    @Override
    protected void handle(final JsonObject message) {
        final MessageRecord auth = AuthInfoParser.parseAuth(message);
        new RequestTask(auth).run();
    }

    private final class RequestTask implements Runnable {

        private final MessageRecord message;

        RequestTask(final MessageRecord message) {
            this.message = message;
        }

        @Override
        public void run() {
            // The branch is chosen by getStatus(), compared against the chat-type constants
            // PRIVATE_CHAT and GROUP_CHAT. Any other status value sends nothing.
            switch (this.message.getStatus()) {
            case PRIVATE_CHAT:
                // flag value 1 takes the alternate private-chat dispatch path
                if (1 == this.message.getFlags()) {
                    // Example: a private record with flags 1 goes through notifyPrivateRetry,
                    // while flags 0 or 2 goes through notifyPrivateRequest.
                    this.notifyPrivateRetry(this.message);
                } else {
                    this.notifyPrivateRequest(this.message);
                }
                break;
            case GROUP_CHAT:
                this.notifyGroupRequest(this.message);
                break;
            default:
                break;
            }

        }

        /**
         * The group path skips block-list handling and passes the nine fields directly to
         * notifyChatCreate.
         */
        private void notifyGroupRequest(final MessageRecord message) {
            MessageEventDispatcher.getInstance().notifyChatCreate(message.getType(), message.getMessageId(),
                message.getDetail(), message.getCreateTime(), message.getGroupId(), message.getSender(),
                message.getServerTime(), message.getDeadline(), message.getSubject());
        }

        private void notifyPrivateRequest(final MessageRecord message) {
            // Block-list handling runs before the dispatcher call, so it has already finished when
            // listeners receive the event.
            ContactSyncHandler.handleBlockList(message);
            ChatRoomEventDispatcher.getInstance().dispatch(message.getType(), message.getMessageId(),
                message.getDetail(), message.getCreateTime(), message.getGroupId(), message.getSender(),
                message.getServerTime(), message.getDeadline(), message.getSubject());
        }

        /**
         * Same as notifyPrivateRequest except for the final call, dispatchRetry. Both private
         * paths must keep the block-list step and the field order in step.
         */
        private void notifyPrivateRetry(final MessageRecord message) {
            ContactSyncHandler.handleBlockList(message);
            ChatRoomEventDispatcher.getInstance().dispatchRetry(message.getType(), message.getMessageId(),
                message.getDetail(), message.getCreateTime(), message.getGroupId(), message.getSender(),
                message.getServerTime(), message.getDeadline(), message.getSubject());
        }

    }

}

/*
 * Handles a pushed send failure. The room message is parsed, the local record of the failed
 * message is updated according to chat type, and then the message is dispatched to
 * ChatEventRegistry whatever its type. Each branch first changes a store and then updates the
 * status through a manager. The current user id is read fresh on each call. The task runs
 * synchronously inside handle.
 */
package com.lanvevo.core.network.api.chat.handler.push.message;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.f.o.a.c.c.model.chat.ChatItem;
import com.lanvevo.f.o.a.message.parse.ReceivedMessageFactory;
import com.lanvevo.chat.message.manager.ChatRecordManager;
import com.lanvevo.chat.message.manager.MessageEventManager;
import com.lanvevo.chat.message.manager.MessageManager;
import com.lanvevo.chat.cache.ChatMessageService;
import com.lanvevo.chat.cache.MessageCache;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag("ERRTM")
public final class ChatSendFailureHandler extends AbstractHandler {

    @Override
    protected void handle(JsonObject data) {
        ChatItem message = ReceivedMessageFactory.parseRoomMessage(data);
        ChatSendFailureTask task = new ChatSendFailureTask(message);
        task.run();
    }

    private long getAccountId() {
        return ChatHistoryStore.getInstance().getCurrentUserId();
    }

    private ChatMessageService getMessageStore() {
        return ChatMessageService.getInstance();
    }

    private MessageCache getSendStore() {
        return MessageCache.getInstance();
    }

    private class ChatSendFailureTask implements Runnable {

        private final ChatItem message;

        private ChatSendFailureTask(ChatItem message) {
            this.message = message;
        }

        @Override
        public void run() {
            // Store updates finish before the registry dispatch. Chat types other than the three
            // cases still reach the registry, with no store change.
            dispatchFailure(message);
            ChatEventRegistry.getInstance().dispatch(message);
        }
    }

    private void dispatchFailure(ChatItem message) {
        switch (message.getType()) {
            case GROUP_CHAT:
                this.handleGroupFailure(message);
                break;
            case PRIVATE_CHAT:
                this.handlePrivateFailure(message);
                break;
            case SECURED_PRIVATE_CHAT:
                this.handleSecuredFailure(message);
                break;
        }
    }

    /**
     * Group failures are marked with account id, message id and title in ChatMessageService, then
     * marked in the imported MessageManager.
     */
    private void handleGroupFailure(ChatItem message) {
        long accountId = getAccountId();
        getMessageStore().markFailed(
                accountId, message.getId(), message.getTitle());
        MessageManager.getInstance().markSendFailed(
                message.getId(), message.getTitle());
    }

    private void handlePrivateFailure(ChatItem message) {
        markPrivateFailed(message);
        notifyPrivateFailed(message);
    }

    private void notifyPrivateFailed(ChatItem message) {
        MessageEventManager.getInstance().updateStatus(
                message.getId(),
                message.getTitle(),
                ChatMessage.MessageStatus.FAILED
        );
    }

    /**
     * The private path removes the cached entry keyed by account id and title rather than marking
     * it. The message id is used only by the status update.
     */
    private void markPrivateFailed(ChatItem message) {
        long accountId = getAccountId();
        getSendStore().removeByKey(accountId, message.getTitle());
    }

    private void handleSecuredFailure(ChatItem message) {
        markSecuredFailed(message);
        notifySecuredFailed(message);
    }

    private void notifySecuredFailed(ChatItem message) {
        ChatRecordManager.getInstance().updateOutgoingStatus(
                message.getId(),
                message.getTitle(),
                ChatMessage.MessageStatus.FAILED
        );
    }

    /**
     * This uses com.lanvevo.chat.cache.MessageManager, a different class from the imported
     * MessageManager the group path calls. Only account id and title are passed.
     */
    private void markSecuredFailed(ChatItem message) {
        long accountId = getAccountId();
        com.lanvevo.chat.cache.MessageManager.getInstance().markFailed(
                accountId, message.getTitle());
    }
}

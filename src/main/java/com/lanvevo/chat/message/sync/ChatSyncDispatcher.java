package com.lanvevo.chat.message.sync;

import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.ConversationFilter;
import com.lanvevo.chat.receive.ConversationSyncTask;
import com.lanvevo.chat.receive.ConvoDeleteHandler;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.alsara.corefeatures.message.base.UserScopedBase;

/**
 * Central dispatcher for processing incoming chat sync data.
 *
 * <p>Runs the sync handlers in a fixed sequence and finishes with a session manager step.</p>
 */
public final class ChatSyncDispatcher extends UserScopedBase {

    /**
     * Processes a batch of sync entries and dispatches them through the handler pipeline.
     *
     * @param filter the filtered sync response to process
     */
    public void dispatchMessages(final ConversationFilter filter) {
        // Each handler is a fresh instance and all receive the same filter; the steps run strictly
        // in this order, so later handlers see whatever the earlier ones persisted.
        final ChatDataPersister persister = new ChatDataPersister();
        persister.handleSyncResponse(filter);

        final PrivateChatSyncProcessor processor = new PrivateChatSyncProcessor();
        processor.processFilter(filter);

        final ReadStateHandler readHandler = new ReadStateHandler();
        readHandler.processReadState(filter);

        final PushMessageHandler pushHandler = new PushMessageHandler();
        // Only the filter's call summaries are passed here, not the filter itself.
        pushHandler.sendMessages(filter.getCallSummaries());

        final ConvoDeleteHandler deleteHandler = new ConvoDeleteHandler();
        deleteHandler.handleConvoDelete(filter);

        ConversationSyncTask syncTask = new ConversationSyncTask(filter);
        syncTask.runSync();

        // Runs last, after every handler, so the session manager sees the fully synced state.
        flushPending();
    }

    /**
     * Runs the session manager's follow-up step when it still holds chats.
     */
    private void flushPending() {
        final ChatSessionManager manager = getSyncManager();
        // With no chats held, the mute step is skipped entirely.
        if (!manager.listChats().isEmpty()) {
            manager.muteIfDisabled();
        }
    }

    private ChatSessionManager getSyncManager() {
        return ChatSessionManager.getInstance();
    }
}

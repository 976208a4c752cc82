/*
 * Applies a sync batch in three steps. The batch version, if present, becomes the group agent's
 * last sync time, and added room options go through a message batch handler. For each removed
 * private room, the session manager's stored state is reused, or a new mutable one is created.
 * Only a present level and a present unread count overwrite that state, while a present marked
 * value goes to the message event manager instead. The state is always put back.
 */
package com.lanvevo.chat.receive;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.message.manager.MessageEventManager;
import com.lanvevo.chat.message.sync.MessageBatchHandler;
import com.lanvevo.chat.room.model.ChatRoomOptions;
import com.lanvevo.chat.room.model.PrivateChatRoom;
import com.lanvevo.f.o.a.c.c.a.updates.SyncBatch;
import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.alsara.corefeatures.model.chat.state.ChatState;
import com.alsara.corefeatures.model.chat.state.MutableChatState;

import java.util.List;

/**
 * Handles status updates from the updates API.
 */
public final class MessageStatusHandler {

    /**
     * The steps run in a fixed order: the version first, then the added rooms, then the removed
     * rooms.
     */
    public void handleStatusUpdate(final SyncBatch changes) {
        // Save the sync version.
        applyReadTime(changes);

        applyMessages(changes);

        applyStatusList(changes);
    }

    private GroupAgent getChatStore() {
        return GroupAgent.getInstance();
    }

    private ChatSessionManager getGroupStore() {
        return ChatSessionManager.getInstance();
    }

    private void applyReadTime(final SyncBatch changes) {
        final Optional<Long> value = changes.getVersion();
        if (value.isPresent()) {
            getChatStore().updateLastSyncTime(value.get());
        }
    }

    private void applyMessages(final SyncBatch item) {
        final Optional<ImmutableList<ChatRoomOptions>> value = item.getAdded();
        if (value.isPresent()) {
            // A new handler is built for each batch; this is the sync package's
            // MessageBatchHandler, not the one in this package.
            final MessageBatchHandler handler = new MessageBatchHandler();
            handler.processBatch(value.get());
        }
    }

    private void applyStatusList(final SyncBatch changes) {
        final Optional<ImmutableList<PrivateChatRoom>> value = changes.getRemoved();
        if (value.isPresent()) {
            checkStatuses(value.get());
        }
    }

    private void checkStatuses(final List<PrivateChatRoom> list) {
        final ChatSessionManager chatStore = getGroupStore();
        for (final PrivateChatRoom status : list) {
            final long chatId = status.getEntityId();
            ChatState state = chatStore.getChatState(chatId);
            // A null-object state from the store is replaced by a new mutable state, so the
            // setters below always have a target.
            if (state.isNull()) {
                state = new MutableChatState();
            }

            if (status.getLevelValue().isPresent()) {
                state.setLevel(status.getLevelValue().get());
            }
            if (status.getUnreadValue().isPresent()) {
                state.setUnreadCount(status.getUnreadValue().get());
            }
            if (status.getMarkedValue().isPresent()) {
                MessageEventManager.getInstance().setMarked(chatId, status.getMarkedValue().get());
            }

            // The state is stored even when no fields were present, so a room with no values still
            // gets a new state written.
            chatStore.putSessionState(chatId, state);
        }
    }

}

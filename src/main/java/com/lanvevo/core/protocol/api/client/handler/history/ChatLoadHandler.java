package com.lanvevo.core.protocol.api.client.handler.history;

import com.google.common.base.Optional;
import com.lanvevo.chat.message.sync.MessageBatchHandler;
import com.lanvevo.chat.room.model.ChatRoomMarker;
import com.lanvevo.chat.room.model.ChatRoomOptions;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatHistoryModel;
import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.core.util.MaxBotIdUtil;
import com.lanvevo.f.sync.ChatManager;
import com.lanvevo.f.sync.ConversationSyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a loaded chat history page: users go to the contact store, rooms to the group state,
 * the newest bot sequence is kept, and the ids are handed on for their certification info. The
 * starting point the request was built with (since) is not sent, and nothing here needs it.
 */
public final class ChatLoadHandler {

    public void load(ChatHistoryModel model, long since) {
        if (!model.isSuccess()) {
            return;
        }
        ContactSyncHandler.getInstance().handleUserLikes(model.getReactions());

        final List<ChatRoomOptions> rooms = new ArrayList<>();
        for (ChatRoomMarker marker : model.getAttachments()) {
            if (marker instanceof ChatRoomOptions) {
                rooms.add((ChatRoomOptions) marker);
            }
        }
        if (!rooms.isEmpty()) {
            new MessageBatchHandler().processBatch(rooms);
        }

        final Optional<Long> lastBotSeq = MaxBotIdUtil.maxBotIdFromList(model.getReactions());
        if (lastBotSeq.isPresent()) {
            ChatManager.getChatStore().updateLastSeen(lastBotSeq.get());
        }

        ConversationSyncManager.getInstance().notifyItemIds(model.getReactions());
        ConversationSyncManager.getInstance().saveDeltas(model.getAttachments());
    }
}

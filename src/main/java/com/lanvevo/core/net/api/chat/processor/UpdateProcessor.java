/*
 * Routes each section of a sync snapshot to its own handler, creating a fresh handler object per
 * section, so no handler state carries from one snapshot to the next. Absent sections are skipped.
 * The calls run in sequence, so each handler starts only after the one before it has returned.
 */
package com.lanvevo.core.net.api.chat.processor;

import com.lanvevo.chat.message.sync.ChatSyncDispatcher;
import com.lanvevo.chat.message.sync.GroupMemberSyncHandler;
import com.lanvevo.chat.message.sync.MessageBatchProcessor;
import com.lanvevo.chat.receive.ChatRemoveHandler;
import com.lanvevo.chat.receive.CommandDispatcher;
import com.lanvevo.chat.receive.MessageReadHandler;
import com.lanvevo.chat.receive.MessageStatusHandler;
import com.lanvevo.chat.receive.SessionInitHandler;
import com.lanvevo.chat.receive.UserDataChangeHandler;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.lanvevo.f.sync.ChatManager;

/**
 * Saves an "HM" sync result: each section the snapshot carries goes to the handler that applies
 * that section to the local stores. Session info comes first, then users, rooms and members, then
 * the conversations and their read, remove and command sections, and the pushed envelopes last.
 */
public final class UpdateProcessor {

    /**
     * Nothing here catches exceptions, so a handler that throws stops every section after it from
     * being processed for this snapshot.
     */
    public void process(final UpdateSnapshot update) {
        if (update.getHeader().isPresent()) {
            new SessionInitHandler().handleSessionInit(update.getHeader().get());
        }
        if (update.getAttachments().isPresent()) {
            ChatManager.getChatStore().saveChatEntities(update.getAttachments().get());
        }
        if (update.getSyncCursor().isPresent()) {
            new UserDataChangeHandler().handleUserDataChange(update.getSyncCursor().get());
        }
        if (update.getBatch().isPresent()) {
            new MessageStatusHandler().handleStatusUpdate(update.getBatch().get());
        }
        // Messages come as a collection rather than an Optional, and only a non-empty one is
        // handed on.
        if (!update.getMessages().isEmpty()) {
            new MessageBatchProcessor().processBatch(update.getMessages());
        }
        if (update.getChanges().isPresent()) {
            new GroupMemberSyncHandler().applyChanges(update.getChanges().get());
        }
        // This section is a nullable value rather than an Optional, so it is tested against null.
        if (update.getUpdate() != null) {
            new ChatSyncDispatcher().dispatchMessages(update.getUpdate());
        }
        if (update.getDetails().isPresent()) {
            new MessageReadHandler().handleReceipt(update.getDetails().get());
        }
        if (update.getCursorItems().isPresent()) {
            new ChatRemoveHandler().handleChatRemove(update.getCursorItems().get());
        }
        if (update.getCursorPage().isPresent()) {
            new com.lanvevo.chat.receive.ReadStateHandler().handleReadState(update.getCursorPage().get());
        }
        if (update.getReference().isPresent()) {
            new CommandDispatcher().handleCommands(update.getReference().get());
        }
        // This call runs for every snapshot, with no presence or emptiness check, so
        // MessageBatchHandler receives the entries even when there are none.
        new com.lanvevo.chat.receive.MessageBatchHandler().handleBatch(update.getEntries());
    }
}

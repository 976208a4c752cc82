/*
 * Sync response that extends SyncResponse with many sections. These are toggle actions, a
 * SyncBatch, CursorItems, a SyncCursor, a CursorPage, an ItemList reference, a ChangeList, string
 * properties, versioned details and counted metadata, plus an ItemChangeBundle header, a
 * ConversationFilter and chat room details. resultCode, message, revision, change batches and
 * envelopes go to SyncResponse, and the rest is kept in fields here. Most sections are held as
 * Optionals and returned unchanged, while the header is stored raw and wrapped on read, and
 * hasActiveUpdate inspects the ConversationFilter.
 */
package com.lanvevo.f.o.a.c.c.a.updates;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.lanvevo.chat.room.ChatRoomDetail;
import com.lanvevo.client.service.api.remote.call.response.chat.CountedValue;
import com.lanvevo.f.o.a.c.c.model.ItemList;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.ConversationFilter;
import com.lanvevo.core.service.api.chat.conversation.sync.updates.result.model.ConversationListing;
import com.alsara.corefeatures.model.action.ToggleAction;
import com.alsara.corefeatures.changes.SyncResponse;
import com.alsara.corefeatures.changes.VersionedChanges;
import com.alsara.lib.behind.client.q.f.model.packet.Envelope;

import java.util.List;

public final class UpdateSnapshot extends SyncResponse {
    private final ItemChangeBundle header;

    private final Optional<ImmutableList<ToggleAction>> attachments;

    private final Optional<CountedValue> meta;

    private final Optional<VersionedChanges> details;

    private final Optional<ImmutableMap<String, String>> properties;

    private final Optional<SyncBatch> batch;

    private final Optional<CursorItems> cursorItems;

    private final Optional<SyncCursor> syncCursor;

    private final Optional<CursorPage> cursorPage;

    private final Optional<ItemList> reference;

    private final Optional<ChangeList> changeList;

    private final ConversationFilter update;

    private final List<ChatRoomDetail> messages;

    /**
     * A null passed for any Optional parameter is stored as null and returned as null by its
     * getter. header, update and messages are plain references that may be null.
     */
    public UpdateSnapshot(int resultCode, String message, Optional<ImmutableList<ToggleAction>> attachments, Optional<CountedValue> meta, Optional<List<ChangeBatch>> changeBatches, long revision, List<Envelope> envelopes, ItemChangeBundle header, Optional<ImmutableMap<String, String>> properties, Optional<SyncBatch> batch, Optional<VersionedChanges> details, Optional<CursorItems> cursorItems, Optional<SyncCursor> syncCursor, Optional<CursorPage> cursorPage, Optional<ItemList> reference, Optional<ChangeList> changeList, ConversationFilter update, ConversationListing listing, List<ChatRoomDetail> messages) {
        // SyncResponse receives revision between message and changeBatches, an order that differs
        // from this constructor's parameter list.
        super(resultCode, message, revision, changeBatches, envelopes);
        this.header = header;
        this.attachments = attachments;
        this.meta = meta;
        this.details = details;
        this.properties = properties;
        this.batch = batch;
        this.cursorItems = cursorItems;
        this.syncCursor = syncCursor;
        this.cursorPage = cursorPage;
        this.reference = reference;
        this.changeList = changeList;
        this.update = update;
        this.messages = messages;
    }

    public Optional<ImmutableList<ToggleAction>> getAttachments() {
        return attachments;
    }

    public Optional<SyncBatch> getBatch() {
        return batch;
    }

    public Optional<ChangeList> getChangeList() {
        return changeList;
    }

    public Optional<SyncCursor> getSyncCursor() {
        return syncCursor;
    }

    public Optional<CursorPage> getCursorPage() {
        return cursorPage;
    }

    public ConversationFilter getUpdate() {
        return update;
    }

    public Optional<ImmutableMap<String, String>> getProperties() {
        return properties;
    }

    /**
     * Returns the list passed to the constructor, not a copy.
     */
    public List<ChatRoomDetail> getMessages() {
        return messages;
    }

    /**
     * Unlike the other section getters, this one wraps a plain field, so a null header reads as
     * absent.
     */
    public Optional<ItemChangeBundle> getHeader() {
        return Optional.fromNullable(this.header);
    }

    public Optional<VersionedChanges> getDetails() {
        return details;
    }

    public Optional<ItemList> getReference() {
        return reference;
    }

    public Optional<CursorItems> getCursorItems() {
        return cursorItems;
    }

    public boolean hasActiveUpdate() {
        // Reads the field into a local, then null-checks it before calling hasUnread, so a
        // snapshot built with a null filter reports false instead of throwing.
        final ConversationFilter update = this.update;
        return null != update && update.hasUnread();
    }
}

/*
 * Base for message caches. The stores come from abstract getters that subclasses implement: an id
 * store, a tag store, a per-room cursor store, and label and value text tables. One message index
 * comes straight from the database. Nearly all public methods are final one-line forwards to those
 * stores. Several of them skip the store call entirely when given an empty set.
 */
package com.alsara.corefeatures.cache.chat;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.cache.DatabaseAccess;
import com.alsara.corefeatures.call.history.CallEvent;
import com.alsara.corefeatures.chat.storage.message.ConversationStore;
import com.alsara.corefeatures.chat.storage.message.MessageTable;
import com.alsara.corefeatures.chat.storage.message.RoomCursorTable;
import com.alsara.corefeatures.model.chat.content.ContentEntry;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.sqlite.NestedLongMapTable;
import com.alsara.lib.behind.client.sqlite.TextTable;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MessageCacheBase extends DatabaseAccess {

    /**
     * These are integer codes of the content types, for comparison with stored type values.
     */
    protected static final ImmutableSet<Integer> MEDIA_TYPES = ImmutableSet.of(
        MessageContent.ContentType.IMAGE.getValue(),
        MessageContent.ContentType.VIDEO.getValue(),
        MessageContent.ContentType.GIF.getValue()
    );

    public final void removeMessage(long userId, long chatId) {
        // Deletes every cursor record for this room, not just selected ones.
        getMessageStore().deleteRoom(userId, chatId);
    }

    public final void removeMessages(long userId, long chatId, Set<Long> cursors) {
        getMessageStore().deleteCursors(userId, chatId, cursors);
    }

    /**
     * Removes the given keys from the id store; an empty set is skipped.
     */
    public final void removeMessageIds(long userId, long chatId, ImmutableSet<Long> keys) {
        if (!keys.isEmpty()) {
            getIdStore().removeIds(userId, chatId, keys);
        }
    }

    public final void removeMessageKeys(long userId, long chatId, ImmutableSet<String> tags) {
        // The tags are handed to the id store's putNames.
        getIdStore().putNames(userId, chatId, tags);
    }

    public final void clearIds(long userId, long chatId) {
        getIdStore().clear(userId, chatId);
    }

    /**
     * Deletes index records by cursor; an empty set skips the call.
     */
    public final void removeIndexIds(long userId, Set<Long> ids) {
        if (!ids.isEmpty()) {
            getRecordIndex().deleteByCursors(userId, ids);
        }
    }

    public final void removeIndexKeys(long userId, Set<String> keys) {
        // Uses the same empty-set guard as removeIndexIds, here for uuid keys.
        if (!keys.isEmpty()) {
            getRecordIndex().deleteByUuids(userId, keys);
        }
    }

    public final List<CallEvent> listMessages(long userId, long chatId) {
        return getMessageStore().listCursors(userId, chatId);
    }

    public final Optional<Long> findLatestId(long userId, long chatId) {
        // Returns absent when the id store has no id for this chat.
        return getIdStore().findLatestId(userId, chatId);
    }

    public final Map<Long, Long> getLongMap(long userId, long chatId) {
        return getTagStore().clear(userId, chatId);
    }

    public final boolean containsTag(long userId, long chatId, String text) {
        return getIdStore().containsText(userId, chatId, text);
    }

    /**
     * Forwards to removeIds, same as removeMessageIds; empty sets are skipped.
     */
    public final void removeMessageIdSet(long userId, long chatId, Set<Long> idSet) {
        if (!idSet.isEmpty()) {
            // The copy is needed because removeIds takes an ImmutableSet while callers pass any
            // Set.
            getIdStore().removeIds(userId, chatId, ImmutableSet.copyOf(idSet));
        }
    }

    public final ImmutableSet<String> getTags(long userId, long chatId, long id) {
        return getIdStore().listNames(userId, chatId, id);
    }

    public final void markEnd(long userId, long chatId, long id) {
        // Start and end markers share one path and differ only in the event type stored.
        saveMarker(userId, chatId, id, CallEvent.EventType.END);
    }

    public final void markStart(long userId, long chatId, long id) {
        saveMarker(userId, chatId, id, CallEvent.EventType.START);
    }

    private void saveMarker(long userId, long chatId, long cursor, CallEvent.EventType eventType) {
        // The event holds chatId, cursor and type; userId is passed separately to saveCursor.
        CallEvent event = new CallEvent(chatId, cursor, eventType);
        getMessageStore().saveCursor(userId, event);
    }

    public abstract ImmutableList<ContentEntry> findMessages(long userId, long chatId);

    public abstract void clearMessages(long userId, long chatId);

    protected abstract ConversationStore getIdStore();

    protected abstract NestedLongMapTable getTagStore();

    protected abstract RoomCursorTable getMessageStore();

    private MessageTable getRecordIndex() {
        return getDatabase().getSink();
    }

    public final Map<Long, String> getStrings(long userId, Set<Long> keys) {
        // Batch read from the value store; keys without a row are not in the map.
        return getValueStore().getAll(userId, keys);
    }

    public final String getLabel(long userId, long tag) {
        // A missing label returns an empty string rather than null.
        return getLabelStore().get(userId, tag).or("");
    }

    public final void setLabel(long userId, long tag, String text) {
        getLabelStore().put(userId, tag, text);
    }

    protected abstract TextTable getLabelStore();

    public final void removeString(long userId, long tag) {
        // removeString and putValue both write the value store, while getLabel and setLabel use
        // the label store.
        getValueStore().remove(userId, tag);
    }

    public final void putValue(long userId, long tag, String text) {
        getValueStore().put(userId, tag, text);
    }

    protected abstract TextTable getValueStore();
}

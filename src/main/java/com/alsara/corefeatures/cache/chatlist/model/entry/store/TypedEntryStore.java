/*
 * Store for AttachmentEntry subtypes kept in a LockableConcurrentMap keyed by entity id, whose
 * lock serves as the loaded flag: markLoaded locks it and isLoaded reads it. findEntry calls
 * ensureLoaded before each lookup, putIfNewer adds or replaces entries by order, and refreshNames
 * writes preview strings fetched from the MessageStore for the current ids.
 */
package com.alsara.corefeatures.cache.chatlist.model.entry.store;

import com.google.common.base.Optional;
import com.alsara.corefeatures.cache.chat.MessageStore;
import com.alsara.corefeatures.cache.chatlist.model.entry.AttachmentEntry;
import com.alsara.corefeatures.conversation.PrivateConversation;
import com.alsara.lib.behind.client.datamodel.a.LockableConcurrentMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class TypedEntryStore<T extends AttachmentEntry> extends EntryStore {

    private final LockableConcurrentMap<Long, T> entries = new LockableConcurrentMap<>();

    protected abstract MessageStore getSyncer();

    /**
     * Returns a new ArrayList, so callers can change it without touching the map.
     */
    public final List<T> getEntries() {
        ensureLoaded();
        return new ArrayList<>(getEntryMap().values());
    }

    @Override
    public final Optional<T> findEntry(long j) {
        ensureLoaded();
        return Optional.fromNullable(getEntryMap().get(Long.valueOf(j)));
    }

    public final void setFlagged(long j, boolean z) {
        Optional<T> findEntry = findEntry(j);
        if (findEntry.isPresent()) {
            findEntry.get().setFlagged(z);
        }
    }

    // Keeps the stored entry if its order is higher; otherwise replaces it, carrying over its preview.
    public final boolean putIfNewer(T t) {
        long entityId = t.getEntityId();
        Optional<T> findEntry = findEntry(entityId);
        // Uses >, so equal order replaces: a stored order of 7 against a new order of 7 stores the
        // new entry and returns true.
        if (findEntry.isPresent() && findEntry.get().getOrder() > t.getOrder()) {
            return false;
        }
        // When the old entry has a preview, it overwrites any preview already set on t.
        if (findEntry.isPresent() && findEntry.get().getPreview().isPresent()) {
            t.setPreview(findEntry.get().getPreview().orNull());
        }
        getEntryMap().put(Long.valueOf(entityId), t);
        return true;
    }


    @Override
    protected final LockableConcurrentMap<Long, T> getEntryMap() {
        return this.entries;
    }


    @Override
    protected final Optional<PrivateConversation> findMessage(long j) {
        Optional<PrivateConversation> absent = Optional.absent();
        Optional<T> findEntry = findEntry(j);
        if (findEntry.isPresent()) {
            absent = findEntry.get().getMessage();
        }
        return absent;
    }


    protected final void markLoaded() {
        // markLoaded locks the map and isLoaded returns true while it is locked, whatever the
        // entry count.
        getEntryMap().lock();
    }


    protected final boolean isLoaded() {
        return getEntryMap().isLocked();
    }


    /**
     * Skips the MessageStore call when there are no ids; returned ids with no entry are ignored,
     * and ids left out of the result keep their preview.
     */
    protected final void refreshNames() {
        Set<Long> entryIds = getEntryIds();
        if (!entryIds.isEmpty()) {
            for (Map.Entry<Long, String> next : getSyncer().getStrings(getCurrentUserId(), entryIds).entrySet()) {
                Optional<T> findEntry = findEntry(next.getKey().longValue());
                if (findEntry.isPresent()) {
                    findEntry.get().setPreview(next.getValue());
                }
            }
        }
    }
}

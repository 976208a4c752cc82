/*
 * Facade over an EntryStore plus a MessageCacheBase sync service, scoped to the user id from the
 * account holder. Most methods forward one chat id to the store. resetEntry and syncEntry combine
 * both services, and storeEntry writes the store before calling the subclass hook saveToStore.
 */
package com.alsara.corefeatures.cache.sync;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.cache.chat.MessageCacheBase;
import com.alsara.lib.behind.client.context.ServiceLookup;

public abstract class SyncStore extends BaseStateHolder {
    public final void markRead(long chatId) {
        getStore().clearEntry(chatId);
    }

    public final Optional<String> getLatest(long chatId) {
        return getStore().getEntryPreview(chatId);
    }

    public final Optional<String> getPrevious(long chatId) {
        return getStore().getMessageText(chatId);
    }

    protected abstract void saveToStore(long chatId, String str, long j2);

    protected abstract MessageCacheBase getSyncService();

    public final ImmutableSet<Long> getAllIds() {
        return getStore().getEntryIds();
    }

    public final boolean hasEntry(long chatId) {
        return getStore().hasEntry(chatId);
    }

    public final void clearEntry(long chatId) {
        getStore().removeEntryIfPresent(chatId);
    }

    public final void resetEntry(long chatId) {
        // Ordering is synced only while a preview exists, and before the sync service's string for
        // this chat is removed.
        if (getStore().getEntryPreview(chatId).isPresent()) {
            syncEntry(chatId);
        }
        getStore().clearPreview(chatId);
        getSyncService().removeString(getUserId(), chatId);
    }

    public final void syncEntry(long chatId) {
        Optional findLatestId = getSyncService().findLatestId(getUserId(), chatId);
        // Ids of 0 or less are ignored: a latest id of 42 sets the entry order to 42 and saves the
        // record, while a latest id of 0 changes nothing.
        if (findLatestId.isPresent() && ((Long) findLatestId.get()).longValue() > 0) {
            long longValue = ((Long) findLatestId.get()).longValue();
            getStore().setEntryOrder(chatId, longValue);
            saveRecord(chatId, longValue);
        }
    }

    public final void putEntry(long chatId, String str) {
        getStore().markFailed(chatId, str);
    }

    public final void storeEntry(long chatId, String str, long j2) {
        // The store is written before the subclass hook runs.
        writeEntry(chatId, str, j2);
        saveToStore(chatId, str, j2);
    }

    public final void remove(long chatId) {
        getStore().removeEntry(chatId);
    }

    protected abstract void saveRecord(long chatId, long j2);

    protected final long getUserId() {
        // Read on each call, not cached.
        return ServiceLookup.getAccountHolder().getUserId();
    }

    private void writeEntry(long chatId, String str, long j2) {
        getStore().updateEntry(chatId, str, j2);
    }
}

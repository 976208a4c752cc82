package com.alsara.corefeatures.cache.sync;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.cache.chat.MessageCacheBase;
import com.alsara.lib.behind.client.context.ServiceLookup;

/**
 * Per-entry state kept in an EntryStore, with a sync service used to find the latest id for an
 * entry.
 */
public abstract class SyncStore extends BaseStateHolder {
    public final void markRead(long j) {
        getStore().clearEntry(j);
    }

    public final Optional<String> getLatest(long j) {
        return getStore().getEntryPreview(j);
    }

    public final Optional<String> getPrevious(long j) {
        return getStore().getMessageText(j);
    }

    protected abstract void saveToStore(long j, String str, long j2);

    protected abstract MessageCacheBase getSyncService();

    public final ImmutableSet<Long> getAllIds() {
        return getStore().getEntryIds();
    }

    public final boolean hasEntry(long j) {
        return getStore().hasEntry(j);
    }

    public final void clearEntry(long j) {
        getStore().removeEntryIfPresent(j);
    }

    /**
     * Syncs only while a preview is present, and does so before the preview is cleared, because
     * clearing first would skip the sync. The preview and the string in the sync service are
     * removed either way.
     */
    public final void resetEntry(long j) {
        if (getStore().getEntryPreview(j).isPresent()) {
            syncEntry(j);
        }
        getStore().clearPreview(j);
        getSyncService().removeString(getUserId(), j);
    }

    /**
     * Does nothing unless the service finds an id greater than zero; an absent, zero or negative
     * id leaves order and record unchanged.
     */
    public final void syncEntry(long j) {
        Optional findLatestId = getSyncService().findLatestId(getUserId(), j);
        if (findLatestId.isPresent() && ((Long) findLatestId.get()).longValue() > 0) {
            long longValue = ((Long) findLatestId.get()).longValue();
            getStore().setEntryOrder(j, longValue);
            saveRecord(j, longValue);
        }
    }

    public final void putEntry(long j, String str) {
        getStore().markFailed(j, str);
    }

    /**
     * Writes to the EntryStore first, then hands the same values to the subclass through
     * saveToStore.
     */
    public final void storeEntry(long j, String str, long j2) {
        writeEntry(j, str, j2);
        saveToStore(j, str, j2);
    }

    public final void remove(long j) {
        getStore().removeEntry(j);
    }

    protected abstract void saveRecord(long j, long j2);

    /**
     * Every lookup through the sync service is scoped to the current user's id from preferences.
     */
    protected final long getUserId() {
        return ServiceLookup.getAccountHolder().getUserId();
    }

    private void writeEntry(long j, String str, long j2) {
        getStore().updateEntry(j, str, j2);
    }
}

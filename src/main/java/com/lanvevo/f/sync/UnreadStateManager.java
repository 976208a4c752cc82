package com.lanvevo.f.sync;

import com.lanvevo.cache.secured.UrlMetadataCache;
import com.lanvevo.f.d.b.tables.LongSettingStore;
import com.alsara.corefeatures.base2.EntityCache;
import com.alsara.corefeatures.cache.message.MessageDataAccessor;
import com.alsara.lib.behind.client.store.SettingStore;

/**
 * All reads and writes go to one LongSettingStore built on the cache's store when this instance is
 * created.
 */
public final class UnreadStateManager extends EntityCache {

    private final LongSettingStore store = new LongSettingStore(UrlMetadataCache.getInstance().getUserRegistry());

    @Override
    protected MessageDataAccessor getStore2() {
        return getStore3();
    }

    @Override
    protected SettingStore getStore() {
        return getStore3();
    }

    private UnreadStateManager() {}

    private static class InstanceHolder {
        private static final UnreadStateManager INSTANCE = new UnreadStateManager();
    }

    public static UnreadStateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Every getter here returns -1 or false when no value is stored.
     */
    public long getLastReadId(final long officialId) {
        return getStore3().getPositiveLong(officialId).or(Long.valueOf(-1L));
    }

    public long getLatestId(final long officialId) {
        return getStore3().getLongValue(officialId).or(Long.valueOf(-1L));
    }

    public boolean isMuted(final long officialId) {
        return getStore3().isMuted(officialId).or(Boolean.valueOf(false));
    }

    public boolean isPinned(final long accountId) {
        return getStore3().isPinned(accountId).or(Boolean.valueOf(false));
    }

    public void setFlag(final long accountId, final boolean hidden) {
        getStore3().setHidden(accountId, hidden);
    }

    public void setLastReadId(final long accountId, final long upstreamNumber) {
        getStore3().setLongValue(accountId, upstreamNumber);
    }

    public void setLatestId(final long accountId, final long downstreamNumber) {
        getStore3().setPositiveLong(accountId, downstreamNumber);
    }

    protected LongSettingStore getStore3() {
        return this.store;
    }

    void removeEntry(final long key) {
        getStore3().clearKeys(key);
    }

}

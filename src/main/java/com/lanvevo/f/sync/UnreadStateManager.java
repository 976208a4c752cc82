/*
 * Holds per-account state in one LongSettingStore built over UrlMetadataCache's user registry:
 * read and latest ids, mute, pin and hidden flags, load flags, fetch time, sync position, remarks
 * and a label. The id and flag getters turn absent values into defaults, -1 for ids and false for
 * flags. EntityCache's data accessor and store are both this same object, so the inherited code
 * and the methods here work on one shared store.
 */
package com.lanvevo.f.sync;

import com.google.common.base.Optional;
import com.lanvevo.cache.secured.UrlMetadataCache;
import com.lanvevo.f.d.b.tables.LongSettingStore;
import com.alsara.corefeatures.base2.EntityCache;
import com.alsara.corefeatures.cache.message.MessageDataAccessor;
import com.alsara.lib.behind.client.store.SettingStore;

public final class UnreadStateManager extends EntityCache {

    /**
     * Created once with the manager; since the manager is a singleton, every caller works on this
     * one store.
     */
    private final LongSettingStore store = new LongSettingStore(UrlMetadataCache.getInstance().getUserRegistry());

    @Override
    protected MessageDataAccessor getDataAccessor() {
        return getLongSettingStore();
    }

    @Override
    protected SettingStore getStore() {
        return getLongSettingStore();
    }

    private UnreadStateManager() {}

    private static class InstanceHolder {
        private static final UnreadStateManager INSTANCE = new UnreadStateManager();
    }

    public static UnreadStateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * An absent value comes back as -1, so callers cannot tell a value that was never set from a
     * stored -1.
     */
    public long getLastReadId(final long officialId) {
        return getLongSettingStore().getLongValue(officialId).or(Long.valueOf(-1L));
    }

    /**
     * Reads through getPositiveLong, a separate slot from getLastReadId; an absent value also
     * gives -1.
     */
    public long getLatestId(final long officialId) {
        return getLongSettingStore().getPositiveLong(officialId).or(Long.valueOf(-1L));
    }

    /**
     * This flag getter and the two below return false when nothing is stored.
     */
    public boolean isMuted(final long officialId) {
        return getLongSettingStore().isMuted(officialId).or(Boolean.valueOf(false));
    }

    public boolean isPinned(final long accountId) {
        return getLongSettingStore().isPinned(accountId).or(Boolean.valueOf(false));
    }

    public boolean isHidden(final long accountId) {
        return getLongSettingStore().isHidden(accountId).or(Boolean.valueOf(false));
    }

    public void setHidden(final long accountId, final boolean hidden) {
        getLongSettingStore().setHidden(accountId, hidden);
    }

    public void setLastReadId(final long accountId, final long upstreamNumber) {
        getLongSettingStore().setLongValue(accountId, upstreamNumber);
    }

    public void setLatestId(final long accountId, final long downstreamNumber) {
        getLongSettingStore().setPositiveLong(accountId, downstreamNumber);
    }

    // Per-account load state. The panel flag marks the last load as finished; the ready flag marks
    // that the account has completed its first load, which the sync, session and send checks wait
    // for.
    public boolean isPanelReady(final long accountId) {
        return getLongSettingStore().isStarred(accountId).or(Boolean.valueOf(false));
    }

    public void setPanelFlag(final long accountId, final boolean ready) {
        getLongSettingStore().setStarred(accountId, ready);
    }

    /**
     * Reads the archived flag, which setReadyFlag writes; isPanelReady instead reads the starred
     * flag written by setPanelFlag.
     */
    public boolean isPanelPending(final long accountId) {
        return getLongSettingStore().isArchived(accountId).or(Boolean.valueOf(false));
    }

    public void setReadyFlag(final long accountId, final boolean ready) {
        getLongSettingStore().setArchived(accountId, ready);
    }

    /**
     * The five checks below all return isPanelPending. After setReadyFlag(id, true) each of them
     * is true for that id, and after setReadyFlag(id, false) each is false.
     */
    public boolean isSendAllowed(final long accountId) {
        return isPanelPending(accountId);
    }

    public boolean isSynced(final long accountId) {
        return isPanelPending(accountId);
    }

    public boolean isUnread(final long accountId) {
        return isPanelPending(accountId);
    }

    public boolean hasSession(final long accountId) {
        return isPanelPending(accountId);
    }

    public boolean isActiveUser(final long accountId) {
        return isPanelPending(accountId);
    }

    /**
     * Returns an empty Optional when no expiry is stored; unlike the id getters, no default is
     * applied.
     */
    public Optional<Long> getLastFetchTime(final long accountId) {
        return getLongSettingStore().getExpiry(accountId);
    }

    public void setLastFetchTime(final long accountId, final long time) {
        getLongSettingStore().setExpiry(accountId, time);
    }

    /** The sync position the next read-mark request starts from. */
    public Optional<Long> getLastSyncId(final long accountId) {
        return getLongSettingStore().getSequence(accountId);
    }

    public void setLastSyncId(final long accountId, final long syncId) {
        getLongSettingStore().setSequence(accountId, syncId);
    }

    // Removal, session, read and delete marks all move the account's sync position.
    public void setRemoveTime(final long accountId, final Long time) {
        // These setters take a boxed Long that is unboxed for setLastSyncId, so passing null
        // throws NullPointerException; setDeleteRevision and updateReadMark take a primitive long
        // instead.
        setLastSyncId(accountId, time);
    }

    public void setSessionTime(final long accountId, final Long time) {
        setLastSyncId(accountId, time);
    }

    public void setReadTimestamp(final long accountId, final Long time) {
        setLastSyncId(accountId, time);
    }

    public void setDeleteRevision(final long accountId, final long revision) {
        setLastSyncId(accountId, revision);
    }

    public void updateReadMark(final long accountId, final long recordId) {
        setLastSyncId(accountId, recordId);
    }

    public void setMuted(final long accountId, final long chatId) {
        getLongSettingStore().setMuted(chatId);
    }

    public void setPinned(final long accountId, final long chatId) {
        getLongSettingStore().setPinned(chatId);
    }

    public void setRemark(final long chatId, final String remark) {
        getLongSettingStore().setPrimaryText(chatId, remark);
    }

    public Optional<String> getRemark(final long chatId) {
        return getLongSettingStore().getPrimaryText(chatId);
    }

    public Optional<String> findToken(final long accountId) {
        return getLongSettingStore().getLabel(accountId);
    }

    protected LongSettingStore getLongSettingStore() {
        return this.store;
    }

    /**
     * Package-private, so only classes in this package can call clearKeys on the store.
     */
    void removeEntry(final long key) {
        getLongSettingStore().clearKeys(key);
    }

}

/*
 * Provides contact lookups for the current account as final methods that forward to four abstract
 * stores supplied by the subclass. A repository serves per-contact names, profiles and flags. An
 * entity cache serves the cached sequence, version and unread values keyed by getCurrentId. A
 * settings store handles removals and saved settings, and a separately typed profile cache
 * receives saved profiles. isStarred and isPinned build on findContact and treat an absent contact
 * as false.
 */
package com.alsara.corefeatures.base2;

import com.google.common.base.Optional;
import com.alsara.corefeatures.repository.EntityRepository;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.messages.listeners.SessionVisitor;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.datamodel.entity.Details;
import com.alsara.lib.behind.client.util.Task;

import java.util.Map;
import java.util.Set;

public abstract class ContactBase extends ClockBase implements SessionVisitor {
    public abstract Task createTask(long j, String str);

    public abstract void updateName(long j, String str);

    public final Details getProfileRecord(long j) {
        return getRepository().getDisplayInfo(j);
    }

    public final String getDisplayName(long j) {
        return getRepository().getName(j);
    }

    public final boolean hasFlag(long j) {
        return getRepository().isActive(j);
    }

    public final Map<Long, String> getNames(Set<Long> set) {
        return getRepository().getNames(set);
    }

    public final String getAlias(long j) {
        return getRepository().getAlias(j);
    }

    public final AccountProfile getProfile(long j) {
        return getRepository().getOrPlaceholder(j);
    }

    public final String getNoteName(long j) {
        return getRepository().getRemark(j);
    }

    public final Optional<AccountInfo> findContact(long j) {
        return getRepository().getInfo(j);
    }

    /**
     * These three cached reads are keyed by getCurrentId rather than by a contact id, so they
     * describe the current account as a whole.
     */
    public final Optional<Long> getLatestSeq() {
        return getStore().getCachedTime(getCurrentId());
    }

    public final Optional<Long> getLatestVersion() {
        return getStore().getCachedCount(getCurrentId());
    }

    public final Optional<Integer> getUnreadCount() {
        return getStore().getCachedSize(getCurrentId());
    }

    public final AccountProfile getProfileInfo(long j) {
        return getRepository().getRecord(j);
    }

    public final AccountProfile.AccountType getProfileEditor(long j) {
        // Dereferences the record from getRecord without a null check, so the repository must
        // return a profile for the id.
        return getProfileInfo(j).getType();
    }

    public final boolean isStarred(long j) {
        Optional<AccountInfo> findContact = findContact(j);
        // Short-circuits on absence, so an unknown contact is reported as not starred instead of
        // throwing.
        return findContact.isPresent() && findContact.get().isSelected();
    }

    public final boolean isOfficial(long j) {
        // The result comes from the record's isMarkedOfficial value.
        return getProfileInfo(j).isMarkedOfficial();
    }

    public final boolean isPinned(long j) {
        Optional<AccountInfo> findContact = findContact(j);
        // Uses the same absent-means-false rule as isStarred, but reads isDefault.
        return findContact.isPresent() && findContact.get().isDefault();
    }

    public final void removeContact(long j) {
        getSettingStore().removeContact(j);
    }

    public final void saveProfile(AccountProfile account2) {
        // The profile is handed to the cache together with the current account id, not with an id
        // taken from the profile.
        getProfileCache().saveEntity(getCurrentId(), account2);
    }

    public final void saveSetting(AccountRecord accountRecord) {
        getSettingStore().saveSetting(accountRecord);
    }

    protected abstract ContactSettingBase getSettingStore();

    protected abstract EntityCache getStore();

    protected abstract EntityRepository getRepository();

    /**
     * Fully qualified because this EntityCache is a different type from the same-package
     * EntityCache that getStore returns.
     */
    protected abstract com.alsara.corefeatures.cache.EntityCache getProfileCache();
}

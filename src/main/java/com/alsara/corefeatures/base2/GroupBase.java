/*
 * Tracks group members and a last-sync time for the current group id, using two stores supplied by
 * the subclass. A flag store holds member ids and per-member flags, and an entity cache holds the
 * sync time.
 */
package com.alsara.corefeatures.base2;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.cache.FlagStore;
import com.alsara.corefeatures.model.group.GroupInfo;
import com.alsara.lib.behind.client.base.ClockBase;

import java.util.Set;

public abstract class GroupBase<G extends GroupInfo> extends ClockBase {
    protected abstract EntityCache getModelStore();

    protected abstract FlagStore getMemberStore();

    public final Optional<Long> getLastSyncTime() {
        return getModelStore().getCachedLongValue(getCurrentId());
    }

    public final ImmutableSet<Long> getMemberIds() {
        // getMemberIds and isMember pass no current id, unlike the other member calls.
        return getMemberStore().getIds();
    }

    public final Optional<Boolean> getMemberFlag(long j) {
        return getMemberStore().getFlag(getCurrentId(), j);
    }

    public final boolean isMember(long j) {
        return getMemberStore().containsId(j);
    }

    public final void removeMember(long j) {
        getMemberStore().removeId(getCurrentId(), j);
    }

    public final void removeMembers(Set<Long> set) {
        // An empty set skips the store call entirely.
        if (!set.isEmpty()) {
            getMemberStore().removeIds(getCurrentId(), set);
        }
    }

    public final void setMemberFlag(long j, boolean z) {
        getMemberStore().setFlag(getCurrentId(), j, z);
    }

    // 仅在新时间比已缓存的时间更晚时才更新
    public final void updateLastSyncTime(long j) {
        // An absent cached time counts as -1, so any non-negative time is accepted. With 100
        // cached, 150 is written, while 100 or 90 are ignored.
        if (j > getLastSyncTime().or(-1L).longValue()) {
            getModelStore().setTimeIfGreater(getCurrentId(), j);
        }
    }

    public final void addMember(long j) {
        getMemberStore().addId(getCurrentId(), j);
    }

    public final void addMembers(Set<Long> set) {
        getMemberStore().addIds(getCurrentId(), set);
    }
}

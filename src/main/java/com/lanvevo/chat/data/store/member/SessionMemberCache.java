/*
 * Keeps per-session member data in a singleton ItemStore: full MemberEntry rows live in the table
 * from getRelationStore, and two id lists per session live in the tables from getMemberRelation
 * and getAdminRelation. Each write to one of those lists is followed by invalidating the session
 * in its paired cache: MessageIdCache pairs with getMemberRelation, and GroupMessageIdCache pairs
 * with getAdminRelation. Saves and replacements also invalidate the session's NeighborCache entry.
 * Most reads go straight to the tables. isMemberOf, isAdminOf and loadAllMemberIds read the two
 * caches instead. loadRecentMemberIds merges both lists with GroupInfoCache data to build an
 * ordered id list.
 */
package com.lanvevo.chat.data.store.member;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.lanvevo.chat.cache2.GroupMessageIdCache;
import com.lanvevo.chat.cache2.MessageIdCache;
import com.lanvevo.chat.cache2.SessionCache;
import com.lanvevo.f.d.facade.ServiceLocator;
import com.lanvevo.f.d.b.converter.ModelConverter;
import com.lanvevo.f.d.b.tables.GroupMemberTable;
import com.lanvevo.core.data.contact.member.ChatMemberInfo;
import com.lanvevo.core.data.model.member.MemberEntry;
import com.lanvevo.chat.store.GroupInfoCache;
import com.lanvevo.chat.store.NeighborCache;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.cache.ItemStore;
import com.alsara.corefeatures.cache.chatlist.model.entry.store.EntryStore;
import com.alsara.corefeatures.service.ServiceContainer;
import com.alsara.corefeatures.chat.storage.message.MemberTable;
import com.alsara.corefeatures.converter.EntityConverter;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.storage.StorageBase;
import com.alsara.lib.behind.client.sqlite.LongListTable;
import com.alsara.lib.behind.client.sqlite.StringValueTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SessionMemberCache extends ItemStore<MemberEntry, ChatMemberInfo> {

    /**
     * Holder idiom: the instance is built on first call to getInstance, and class initialisation
     * makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final SessionMemberCache INSTANCE = new SessionMemberCache();
    }

    public static SessionMemberCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SessionMemberCache() {
    }

    /**
     * Puts a fresh ArrayList copy of the ids under the session in the getMemberRelation table,
     * then drops the session from MessageIdCache so isMemberOf and loadAllMemberIds do not answer
     * from the old set. Unlike addMembersIfPresent, an empty collection still triggers the
     * invalidation.
     */
    public void addMembers(long dbIndex, long sessionId, Collection<Long> memberIds) {
        getMemberRelation().putValues(dbIndex, sessionId, Lists.newArrayList(memberIds));
        getSubscriptionStore().invalidate(sessionId);
    }

    /**
     * The admin counterpart of addMembers: it writes to the getAdminRelation table and invalidates
     * GroupMessageIdCache, which backs isAdminOf.
     */
    public void addAdmins(long dbIndex, long sessionId, Collection<Long> memberIds) {
        getAdminRelation().putValues(dbIndex, sessionId, Lists.newArrayList(memberIds));
        getPresenceStore().invalidate(sessionId);
    }

    /**
     * Same as addMembers, but drops the ids from the member list.
     */
    public void removeMembers(long dbIndex, long sessionId, Collection<Long> memberIds) {
        getMemberRelation().removeValues(dbIndex, sessionId, memberIds);
        getSubscriptionStore().invalidate(sessionId);
    }

    /**
     * Same as addAdmins, but drops the ids from the admin list.
     */
    public void removeAdmins(long dbIndex, long sessionId, Collection<Long> memberIds) {
        getAdminRelation().removeValues(dbIndex, sessionId, memberIds);
        getPresenceStore().invalidate(sessionId);
    }

    @Override
    public void saveItem(long dbIndex, long sessionId, ChatMemberInfo value) {
        // Writes the member row built from the info's user id, join time, inviter and flag. It
        // then stores the alias under the user id in the getIdStore table, using an empty string
        // when the alias Optional is absent.
        getRelationStore().addMember(dbIndex, sessionId, new MemberEntry(value.getUserId(), value.getJoinTime(), value.getInviterId(), value.isFlagged()));
        getIdStore().putValues(dbIndex, sessionId, ImmutableMap.of(value.getUserId(), value.getAlias().or("")));
        // These three steps run only after both tables are written, so anything refreshed from
        // SessionCache, the dispatched id event or NeighborCache sees the new member.
        getFlagTable().removeEntryIfPresent(sessionId);
        getEventBus().dispatchId(sessionId);
        getUnreadCounter().invalidateEntry(sessionId);
    }

    public void deleteSession(long dbIndex, long sessionId) {
        // Only the getRelationStore table is cleared. The two id lists, the alias table and the
        // caches keep whatever they hold for the session.
        getRelationStore().clearFollowing(dbIndex, sessionId);
    }

    @Override
    public void removeItems(long index, Set<Long> value) {
        // An empty set returns before anything is touched, including the superclass removal.
        if(value.isEmpty()){
            return;
        }
        super.removeItems(index, value);
        // The same keys are then dropped from both id-list tables. Neither cache is invalidated
        // here.
        getMemberRelation().removeKeys(index, value);
        getAdminRelation().removeKeys(index, value);
    }

    public Map<Long, MemberEntry> loadMembersByIds(long dbIndex, long sessionId, Set<Long> memberIds) {
        return getRelationStore().queryMembersByIds(dbIndex, sessionId, memberIds);
    }

    public ImmutableList<MemberEntry> loadMembers(long dbIndex, long sessionId) {
        return getRelationStore().queryAllMembers(dbIndex, sessionId);
    }

    public ImmutableList<Long> loadMemberIds(long dbIndex, long sessionId) {
        return getRelationStore().queryFollowingIds(dbIndex, sessionId);
    }

    public ImmutableList<Long> loadAddedMemberIds(long dbIndex, long sessionId) {
        // copyOf gives callers an immutable snapshot, so they cannot change the list held for the
        // session.
        return ImmutableList.copyOf(getMemberRelation().getValues(dbIndex, sessionId));
    }

    public ImmutableList<Long> loadAdminIds(long dbIndex, long sessionId) {
        return ImmutableList.copyOf(getAdminRelation().getValues(dbIndex, sessionId));
    }

    /**
     * Returns at most num ids. If GroupInfoCache has no info for the session, or the group is
     * DISCUSS_GROUP, it returns listUidsLimited directly. Otherwise the order is: the owner id
     * (from getLastMessageId, -1 when absent), then the admin list, then the member list, with
     * duplicates removed. If fewer than num remain, ids from listUidsLimited are appended. Example
     * with num 4, owner 7, members [3,7,5] and admins [5,9]: the order is [7,5,9,3,5], which
     * deduplicates to [7,5,9,3]. That already holds four ids, so it is returned as is.
     */
    public List<Long> loadRecentMemberIds(long dbIndex, long sessionId, int num) {
        List<Long> memberIds;
        Optional<GroupInfo> optSeesionState = getSessionStateRegistry().findGroup(sessionId);
        if (optSeesionState.isPresent()) {
            if (optSeesionState.get().getGroupType() == GroupType.DISCUSS_GROUP) {
                memberIds = getRelationStore().listUidsLimited(dbIndex, sessionId, num);
            } else {
                // owner_id + admin_ids + member_ids
                long ownerId = optSeesionState.get().getLastMessageId().or(-1L);
                List<Long> listIds = getMemberRelation().getValues(dbIndex, sessionId);
                // The owner is taken out of both lists before being put at index 0, so it appears
                // only once and always first.
                if (!listIds.isEmpty() && listIds.contains(ownerId)) {
                    listIds.remove(ownerId);
                }
                List<Long> adminIds = getAdminRelation().getValues(dbIndex, sessionId);
                if (!adminIds.isEmpty()) {
                    if (adminIds.contains(ownerId)) {
                        adminIds.remove(ownerId);
                    }
                    // Admins are inserted ahead of the members, keeping their own order.
                    listIds.addAll(0, adminIds);
                }
                listIds.add(0, ownerId);

                listIds = distinctIds(listIds);
                // Both branches use subList, which returns a view of the list rather than a copy.
                if (listIds.size() >= num) {
                    memberIds = listIds.subList(0, num);
                } else {
                    ImmutableList<Long> recentMemberIds = getRelationStore().listUidsLimited(dbIndex, sessionId, num);
                    List<Long> memberList = new ArrayList<>(listIds);
                    // With num 6 and listUidsLimited giving [9,2,8], the 9 is skipped as already
                    // present. The result is [7,5,9,3,2,8].
                    for (int i = 0; i < recentMemberIds.size(); i++) {
                        Long id = recentMemberIds.get(i);
                        if (!memberList.contains(id)) {
                            memberList.add(id);
                        }
                    }
                    if (memberList.size() > num) {
                        memberIds = memberList.subList(0, num);
                    } else {
                        memberIds = memberList;
                    }
                }
            }
        } else {
            memberIds = getRelationStore().listUidsLimited(dbIndex, sessionId, num);
        }
        return memberIds;
    }

    /**
     * Keeps the first occurrence of each id in its original order. A null or empty input comes
     * back as the same reference. Each contains check scans the output, so the cost grows with the
     * square of the list size.
     */
    private List<Long> distinctIds(List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return ids;
        }
        List<Long> noDuplicateIds = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            Long id = ids.get(i);
            if (!noDuplicateIds.contains(id)) {
                noDuplicateIds.add(id);
            }
        }
        return noDuplicateIds;
    }

    public Set<Long> loadRemovedIds(long dbIndex, long sessionId) {
        return getRelationStore().queryFollowingIdSet(dbIndex, sessionId);
    }

    public long loadForbidChatEndTime(long dbIndex, long sessionId, long memberId) {
        return getRelationStore().getForbidChatEndTime(dbIndex, sessionId, memberId);
    }

    /**
     * Merges the ids held by both caches for this database index. The set returned by
     * GroupMessageIdCache is extended in place and then returned.
     */
    public Set<Long> loadAllMemberIds(long dbIndex) {
        Set<Long> allMemberIds = getPresenceStore().getMessageIds(dbIndex);
        allMemberIds.addAll(getSubscriptionStore().getMessageIds(dbIndex));
        return allMemberIds;
    }

    /**
     * containsMember and containsAdmin both read the getRelationStore table, not the two id lists.
     * containsAdmin answers through that table's containsMember.
     */
    public boolean containsMember(long dbIndex, long sessionId, long memberId) {
        return getRelationStore().isFollowing(dbIndex, sessionId, memberId);
    }

    public boolean containsAdmin(long dbIndex, long sessionId, long memberId) {
        return getRelationStore().containsMember(dbIndex, sessionId, memberId);
    }

    /**
     * isMemberOf and isAdminOf take no database index and answer from MessageIdCache and
     * GroupMessageIdCache respectively. Those are the caches that the list writes above
     * invalidate.
     */
    public boolean isMemberOf(long groupId, long userId) {
        return getSubscriptionStore().containsMessage(groupId, userId);
    }

    public boolean isAdminOf(long groupId, long userId) {
        return getPresenceStore().containsMessage(groupId, userId);
    }

    /**
     * Same write as addMembers, except that an empty collection skips both the table write and the
     * cache invalidation.
     */
    public void addMembersIfPresent(long dbIndex, long sessionId, Collection<Long> userIds) {
        if (!userIds.isEmpty()) {
            getMemberRelation().putValues(dbIndex, sessionId, Lists.newArrayList(userIds));
            getSubscriptionStore().invalidate(sessionId);
        }
    }

    public void addAdminsIfPresent(long dbIndex, long sessionId, Collection<Long> userIds) {
        if (!userIds.isEmpty()) {
            getAdminRelation().putValues(dbIndex, sessionId, Lists.newArrayList(userIds));
            getPresenceStore().invalidate(sessionId);
        }
    }

    /**
     * The removed member is also dropped from the manager and super manager lists of the session.
     */
    @Override
    public void setTimestamp(long dbIndex, long sessionId, long value) {
        // The value is treated as a member id. After the superclass update and the NeighborCache
        // invalidation, it is removed from both id lists through removeMembers and removeAdmins,
        // each of which invalidates its own cache.
        super.setTimestamp(dbIndex, sessionId, value);
        getUnreadCounter().invalidateEntry(sessionId);
        removeMembers(dbIndex, sessionId, ImmutableList.of(value));
        removeAdmins(dbIndex, sessionId, ImmutableList.of(value));
    }

    /**
     * Rebuilds entries for all stored members, flagging only the given ids. A given id with no
     * stored entry gets -1 for join time and inviter.
     */
    public void updateMemberFlags(long dbIndex, long sessionId, ImmutableSet<Long> memberIds) {
        ImmutableList<MemberEntry> members = getRelationStore().queryAllMembers(dbIndex, sessionId);
        // The map is used only to find given ids that have no stored row.
        Map<Long, MemberEntry> sessionMemberEntryMap = new HashMap<>();
        for (MemberEntry m : members) {
            sessionMemberEntryMap.put(m.getUserId(), m);
        }
        List<MemberEntry> updateMembers = new ArrayList<>();
        for (MemberEntry memberEntry : members) {
            // Stored rows keep their join time and inviter. Their flag becomes true exactly when
            // the id is in memberIds, so unlisted rows are unflagged. Example: stored ids 1 and 2
            // with memberIds {2,5} give (1,false), (2,true) and a new row (5,-1,-1,true). The
            // whole set then replaces the session's rows.
            updateMembers.add(new MemberEntry(memberEntry.getUserId(), memberEntry.getJoinTime(), memberEntry.getInviterId(), memberIds.contains(memberEntry.getUserId())));
        }
        for (Long memberId : memberIds) {
            if (!sessionMemberEntryMap.containsKey(memberId)) {
                updateMembers.add(new MemberEntry(memberId, -1, -1, true));
            }
        }
        getRelationStore().replaceMembers(dbIndex, sessionId, updateMembers);
    }

    public void saveSessionMembers(long dbIndex, Map<Long, Collection<MemberEntry>> sessions) {
        // Bulk insert keyed by session id. Unlike saveGrouped, it invalidates no cache.
        getRelationStore().insertMembersByKey(dbIndex, sessions);
    }

    @Override
    public void saveItems(long dbIndex, long sessionId, List<ChatMemberInfo> values) {
        super.saveItems(dbIndex, sessionId, values);
        // Each override runs the superclass write first and then invalidates NeighborCache for the
        // session it touched.
        getUnreadCounter().invalidateEntry(sessionId);
    }

    @Override
    public void saveGrouped(long dbIndex, Map<Long, Collection<ChatMemberInfo>> values) {
        super.saveGrouped(dbIndex, values);
        // One invalidation per session key. An empty map invalidates nothing.
        for (long value : values.keySet()) {
            getUnreadCounter().invalidateEntry(value);
        }
    }

    public void updateForbidChatEndTime(long dbIndex, long sessionId, long memberId, Long banUntil) {
        getRelationStore().setForbidChatEndTime(dbIndex, sessionId, memberId, banUntil);
    }

    @Override
    public void replaceItems(long dbIndex, long sessionId, List<ChatMemberInfo> values) {
        super.replaceItems(dbIndex, sessionId, values);
        getUnreadCounter().invalidateEntry(sessionId);
    }

    protected SessionCache getFlagTable() {
        return SessionCache.getInstance();
    }

    protected ModelConverter getLocalStore() {
        return ModelConverter.getInstance();
    }

    protected GroupMemberTable getRelationStore() {
        return getChatDatabase().getGroupMemberTable();
    }

    @Override
    protected StringValueTable getIdStore() {
        return getChatDatabase().getGroupRemarkNameTable();
    }

    private MessageIdCache getSubscriptionStore() {
        return MessageIdCache.getInstance();
    }

    private GroupMessageIdCache getPresenceStore() {
        return GroupMessageIdCache.getInstance();
    }

    /**
     * getMemberRelation and getAdminRelation map to the tables from getGroupAdminTable and
     * getGroupSuperAdminTable. Every member-list call above goes through the first, and every
     * admin-list call goes through the second.
     */
    private LongListTable getMemberRelation() {
        return getChatDatabase().getGroupAdminTable();
    }

    private LongListTable getAdminRelation() {
        return getChatDatabase().getGroupSuperAdminTable();
    }

    private NeighborCache getUnreadCounter() {
        return NeighborCache.getInstance();
    }

    private GroupInfoCache getSessionStateRegistry() {
        return GroupInfoCache.getInstance();
    }

    protected ServiceLocator getChatDatabase() {
        return ServiceLocator.getInstance();
    }

    /**
     * These hooks point the ItemStore superclass at the same ServiceLocator, GroupMemberTable,
     * ModelConverter and SessionCache used directly above. As a result, superclass saves and
     * removals land in the tables this class reads.
     */
    @Override
    protected ServiceContainer getDatabase() {
        return getChatDatabase();
    }

    @Override
    protected StorageBase getSettings() {
        return getChatDatabase();
    }

    @Override
    protected MemberTable getItemTable() {
        return getRelationStore();
    }

    @Override
    protected EntityConverter getConverter() {
        return getLocalStore();
    }

    @Override
    protected EntryStore getCacheLayer() {
        return getFlagTable();
    }
}

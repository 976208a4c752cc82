/*
 * Single access point for group membership, admin and contact data kept per current id in
 * SessionMemberCache, plus builders for membership requests sent to the server. Most reads and
 * writes pass getCurrentId() and a group or owner id straight to getMemberStore(), which
 * getStore() also returns, so the GenericStore base works on the same cache. Display data is
 * assembled by taking ids from that cache or from NeighborCache and looking them up through
 * GroupManager, ChatCache and the member list factories. Request methods wrap a listener and a
 * payload in a task type and return the resulting Task, while updateMembership and handleUpdate
 * turn server events into local cache changes.
 */
package com.lanvevo.f.sync;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.lanvevo.f.o.a.b.b.b.query.IdListQueryData;
import com.lanvevo.f.o.a.b.b.b.query.IdMembersData;
import com.lanvevo.f.o.a.b.b.b.query.RidUidsSadnListInput;
import com.lanvevo.f.o.a.b.b.b.query.RoomIdData;
import com.lanvevo.f.o.a.b.b.b.query.SourceInfo;
import com.lanvevo.f.o.a.b.b.a.holder.ConversationDetail;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;
import com.lanvevo.f.room.task.AddAdminTask;
import com.lanvevo.f.room.task.RoomInstTask;
import com.lanvevo.f.room.task.ConversationMuteAction;
import com.lanvevo.f.room.task.ChatRequest;
import com.lanvevo.f.room.task.ChatListAction;
import com.lanvevo.framework.core.app.chat.cache.entity.presence.PresenceEvent;
import com.lanvevo.client.service.messaging.sync.request.remote.room.RoomMessageSyncRequest;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.chat.store.ProfileService;
import com.lanvevo.chat.store.NeighborCache;
import com.lanvevo.core.storage.dao.chat.ChatService;
import com.lanvevo.chat.data.store.member.SessionMemberCache;
import com.lanvevo.core.data.model.member.MemberEntry;
import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.chat.notify.LongStringPair;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.core.converter.member.ContactConverter;
import com.lanvevo.core.converter.member.ContactFactory;
import com.lanvevo.core.converter.member.ContactSource;
import com.lanvevo.core.converter.member.MemberListBuilder;
import com.lanvevo.core.converter.member.MemberListFactory;
import com.alsara.corefeatures.model.settings.AccountKey;
import com.alsara.corefeatures.model.membership.MemberProfile;
import com.alsara.corefeatures.model.membership.Membership;
import com.alsara.corefeatures.items.sequenced.SequencedItem;
import com.alsara.lib.behind.client.datamodel.entity.Details;
import com.alsara.lib.behind.client.datamodel.entity.Record;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.NoOpTask;
import com.alsara.lib.behind.client.util.Task;
import com.alsara.lib.behind.client.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContactFacade extends com.alsara.corefeatures.base2.GenericStore {
    private ContactFacade() {
    }

    /**
     * Points the base class at the same SessionMemberCache that the member methods here use, so
     * both sides read and write one store.
     */
    @Override
    protected com.alsara.corefeatures.cache.ItemStore getStore() {
        return getMemberStore();
    }

    /**
     * Helper class for lazy initialization.
     */
    private static class ContactFacadeHolder {
        /**
         * Built when the holder class is first loaded, which happens on the first getInstance
         * call; JVM class initialization runs that creation a single time even across threads.
         */
        private static final ContactFacade instance = new ContactFacade();
    }

    /**
     * Accesses the singleton instance.
     *
     * @return The singleton.
     */
    public static ContactFacade getInstance() {
        return ContactFacadeHolder.instance;
    }


    public void addMembers(long groupId, Collection<Long> uids) {
        // Lists.newArrayList copies the ids into a new list before the store gets them, so the
        // caller's collection itself is not handed on.
        getMemberStore().addMembers(getCurrentId(), groupId, Lists.newArrayList(uids));
    }

    public void removeMembers(long groupId, Collection<Long> uids) {
        getMemberStore().removeMembers(getCurrentId(), groupId, Lists.newArrayList(uids));
    }

    public void clearGroup(long gid) {
        getMemberStore().deleteSession(getCurrentId(), gid);
    }

    public void resetMembers(Set<Long> gids) {
        // Each gid is unboxed to a long, so a null element throws NullPointerException partway
        // through, after the earlier groups have already been cleared.
        for (long gid : gids) {
            clearGroup(gid);
        }
    }

    /** Drops the revision/cursor that setRank stored for the group. */
    public void clearEndRevision(long gid) {
        com.lanvevo.f.d.facade.ServiceLocator.getInstance().getRateMeter().remove(getCurrentId(), gid);
    }

    public void clearMemberCursor(long gid) {
        clearEndRevision(gid);
    }

    public Map<Long, MemberEntry> loadMembersMap(long gid, Set<Long> uids) {
        return getMemberStore().loadMembersByIds(getCurrentId(), gid, uids);
    }

    public ImmutableList<Long> loadMemberIds(long gid) {
        return getMemberStore().loadMemberIds(getCurrentId(), gid);
    }

    public List<Details> loadMemberInfos(long gId) {
        // Ids come from the inherited listIds, and one GroupManager.getDetails lookup runs per id
        // with the group id as the second argument. The result keeps the id order and has one
        // entry per id.
        List<Long> ids = ContactFacade.this.listIds(gId);
        List<Details> re = new ArrayList<>();
        Details info;
        for (long id : ids) {
            info = getGroupManager().getDetails(id, gId);
            re.add(info);
        }
        return re;
    }

    public ImmutableList<BotInfo> loadMemberCards(long gid) {
        final ImmutableList<Long> ids = ContactFacade.this.listIds(gid);
        // Only the values of the map returned by getAll are copied, so the result order follows
        // that map, and ImmutableList.copyOf throws if any value is null.
        return ImmutableList.copyOf(ChatCache.getInstance().getAll(ids).values());
    }

    public List<Membership> loadMemberRelations(long groupId) {
        return MemberListBuilder.buildMembers(groupId, getMemberStore().loadMembers(getCurrentId(), groupId));
    }

    public String resolveDisplayName(final long selfId, final long entryId) {
        // Picks the first name source that applies: a remark name from GroupManager, then the
        // ProfileService name for selfId and entryId, then GroupManager's display name. For
        // example, with no remark and an empty Optional from findName, getDisplayName(entryId) is
        // returned. When findName has a value it runs twice, once to test and once to read.
        return getGroupManager().hasRemarkName(entryId) ? getGroupManager().getNoteName(entryId) :
                findName(selfId, entryId).isPresent()
                        ? findName(selfId, entryId).get() : getGroupManager().getDisplayName(entryId);
    }

    public ImmutableList<Details> loadContacts(long selfId) {
        // Contacts are the ids NeighborCache relates to selfId. selfId also goes in as the second
        // getDetails argument, the slot that loadMemberInfos fills with a group id.
        ImmutableList<Long> ids = NeighborCache.getInstance().getRelatedIds(selfId);
        List<Details> contacts = new ArrayList<>();
        for (long id : ids) {
            contacts.add(getGroupManager().getDetails(id, selfId));
        }
        return ImmutableList.copyOf(contacts);
    }

    public Set<Long> loadMemberSet(long rid){
        // Reads loadRemovedIds for rid under the current id, a separate store call from the
        // loadMemberIds call that loadMemberIds uses.
        return getMemberStore().loadRemovedIds(getCurrentId(), rid);
    }

    public ImmutableList<LongStringPair> loadIncomingRequests(long userId) {
        // Incoming and outgoing lists differ only in where their ids come from: loadRecordIdsA
        // reads the store's admin ids and loadRecordIdsB reads its added-member ids, both for
        // userId under the current id.
        return ContactFactory.getContacts(userId, loadRecordIdsA(userId));
    }

    public ImmutableList<LongStringPair> loadOutgoingRequests(long userId) {
        return ContactFactory.getContacts(userId, loadRecordIdsB(userId));
    }

    public ImmutableList<Long> loadRecordIdsA(long userId) {
        return SessionMemberCache.getInstance().loadAdminIds(getCurrentId(), userId);
    }

    public ImmutableList<Long> loadRecordIdsB(long userId) {
        return SessionMemberCache.getInstance().loadAddedMemberIds(getCurrentId(), userId);
    }

    public ImmutableList<MemberProfile> loadLabels(long groupId) {
        return MemberListFactory.buildMembers(groupId, listIds(groupId));
    }

    public List<MemberProfile> loadRecentMembers(long groupId, int limit) {
        // The store's recent ids for the limit are copied into an ImmutableList, the same list
        // type that loadLabels passes from listIds.
        return MemberListFactory.buildMembers(groupId, ImmutableList.copyOf(getMemberStore().loadRecentMemberIds(getCurrentId(), groupId, limit)));
    }

    public ImmutableList<Record> loadFollowers(long groupId) {
        return MemberListFactory.buildUsers(groupId, listIds(groupId));
    }

    @Override
    public Optional<String> findName(long rid, long uid) {
        // Overrides the base lookup so names come from ProfileService keyed by rid and uid;
        // resolveDisplayName uses it as its middle fallback.
        return ProfileService.getInstance().getValue(rid, uid);
    }

    public Set<Long> loadStatuses(long uid) {
        // Unlike most reads here, no current id is passed, so only uid keys the store call.
        return getMemberStore().loadAllMemberIds(uid);
    }
    public boolean isMember (long groupId, long uid) {
        return getMemberStore().containsMember(getCurrentId(), groupId, uid);
    }
    public boolean isActiveAfterNow (long uid, long inviterId) {
        // True while the clock is at or before the end time the store holds for (uid, inviterId),
        // the same field setAlias writes and getVersion reads. For example, an end time of 1000
        // gives true when now is 1000 and false when now is 1001.
        return TimeUtils.now() <= getMemberStore().loadForbidChatEndTime(getCurrentId(), uid, inviterId);
    }
    public long getVersion(long relationId, long uid) {
        return getMemberStore().loadForbidChatEndTime(getCurrentId(), relationId, uid);
    }
    public boolean hasMark(long ownerId, long uid) {
        return getMemberStore().containsAdmin(getCurrentId(), ownerId, uid);
    }
    public boolean isBlocked (long ownerId, long uid) {
        // The store is called without the current id; ownerId and uid go straight to isMemberOf.
        return getMemberStore().isMemberOf(ownerId, uid);
    }
    public boolean isMuted (long gid, long uid) {
        // Like isBlocked, no current id is passed, and the answer comes from the store's isAdminOf
        // for gid and uid.
        return getMemberStore().isAdminOf(gid, uid);
    }
    public boolean isOwner (long gid, long uid) {
        // Ownership is decided by GroupAgent's creator id for the group, not by the member store.
        return GroupAgent.getInstance().getCreatorId(gid) == uid;
    }
    public void addRelations(long ownerId, Collection<Long> subjectIds) {
        // Relations here are admin entries: addRelations and removeRelations change the store's
        // admin set for ownerId, which hasMark reads back.
        getMemberStore().addAdmins(getCurrentId(), ownerId, subjectIds);
    }
    public void removeRelations(long ownerId, Collection<Long> subjectIds) {
        getMemberStore().removeAdmins(getCurrentId(), ownerId, subjectIds);
    }

    public Task createAddAdminTask(com.alsara.lib.behind.client.api.message.MessageListener listener, final IdListQueryData data) {
        // The task builders differ in their final call: AddAdminTask and RoomInstTask use send(),
        // while ConversationMuteAction and ChatListAction use buildRequest(). Each returns the
        // resulting Task to the caller.
        return new AddAdminTask(listener, data)
                .send();
    }

    public Task fetchMembers(MessageListener listener, final long groupId) {
        // When hasEntry reports the group as already present, no request is made and the shared
        // no-op task is returned. Otherwise a ChatRequest for the group id is executed and its
        // task is returned.
        return !hasEntry(groupId)
                ? new ChatRequest(listener, new RoomIdData(groupId)).execute()
                : NoOpTask.getInstance();
    }

    public void updateActiveTime(long uid, boolean replyTo, Integer sendType) {
        // replyTo only selects the mode: true asks for the last active time and false does not.
        // sendType is passed through unchanged and may be null.
        PresenceEvent.LastActiveMode mode = replyTo ?
                PresenceEvent.LastActiveMode.NEED_LAST_ACTIVE_TIME :
                PresenceEvent.LastActiveMode.NOT_NEED_LAST_ACTIVE_TIME;
        PresenceEvent presenceEvent= new PresenceEvent(getCurrentId(), uid, mode, sendType);
        // The event goes out wrapped in a RoomMessageSyncRequest through the inherited
        // sendRequest.
        sendRequest(new RoomMessageSyncRequest(presenceEvent));
    }

    public Task createInviteMembersTask(MessageListener listener, final IdMembersData data) {
        return new RoomInstTask(listener, data)
                .send();
    }

    public Task createRemoveAdminsTask(MessageListener listener, final RidUidsSadnListInput data) {
        return new ConversationMuteAction(listener, data)
                .buildRequest();
    }

    public void replaceMembers(long gid, ImmutableSet<Long> uids) {
        // Passes the full uid set to the store's flag update for the group under the current id.
        getMemberStore().updateMemberFlags(getCurrentId(), gid, uids);
    }

    public void saveMemberMap(Map<Long, Collection<MemberEntry>> result) {
        getMemberStore().saveSessionMembers(getCurrentId(), result);
    }

    public void updateMembership(long gid, List<FlaggedEvent> events) {
        // Events are split by isLocked, with locked ids going to removes and the rest to adds. For
        // example, events (7, locked) and (9, unlocked) give removes {7} and adds {9}, and an id
        // that appears in both kinds of event lands in both sets. Adds reach addUsers without the
        // group id while removes carry gid, and an empty set skips its call.
        Set<Long> adds = new HashSet<>();
        Set<Long> removes = new HashSet<>();
        long uid;
        for (FlaggedEvent event : events) {
            uid = event.getId();
            if (event.isLocked()) {
                removes.add(uid);
            } else {
                adds.add(uid);
            }
        }
        ChatService messageService = getChatService();
        if (!adds.isEmpty()) {
            messageService.addUsers(getCurrentId(), adds);
        }
        if (!removes.isEmpty()) {
            messageService.removeUsers(getCurrentId(), gid, removes);
        }
    }

    public void setAlias(long relationId, long uid, Long version) {
        // Stores version as the end time for the pair, the value that isActiveAfterNow compares
        // against the clock and getVersion returns.
        getMemberStore().updateForbidChatEndTime(getCurrentId(), relationId, uid, version);
    }

    protected SessionMemberCache getMemberStore() {
        // Resolved on each call rather than kept in a field.
        return SessionMemberCache.getInstance();
    }
    ImmutableSet<AccountKey> loadStatusesSet(long oid) {
        // Package-private; builds AccountKey entries through ContactSource from the inherited
        // listIds for oid.
        return getContactSource().buildSet(oid, listIds(oid));
    }
    protected ChatService getChatService() {
        return ChatService.getInstance();
    }
    protected GroupManager getGroupManager() {
        return GroupManager.getInstance();
    }

    void handleUpdate(final ConversationDetail detail) {
        // The detail's messages are converted to contacts and reduced to ids, and those ids are
        // removed from ownerId's member list. The original message list then goes to
        // ContactSyncHandler, so the handler runs after the local removal.
        long ownerId = detail.getId();
        List<SequencedItem> contacts = detail.getMessages();
        Collection<Long> updates = com.lanvevo.core.util.OptionalIdUtil.toIdList(ContactConverter.toContactsFromCache(contacts));
        removeMembers(ownerId, updates);
        ContactSyncHandler.getInstance().handleRelationUpdates(contacts);
    }

    private ContactSource getContactSource() {
        return ContactSource.getInstance();
    }

    public Task createSetSuperManagerTask(com.alsara.lib.behind.client.api.message.MessageListener listener, final SourceInfo source) {
        return new ChatListAction(listener, source)
                .buildRequest();
    }
}

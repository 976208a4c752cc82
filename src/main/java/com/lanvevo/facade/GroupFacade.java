/*
 * Gives member-facing names to group operations by forwarding to methods inherited from
 * GroupInfoFacade, or straight to the GroupAgent and ContactFacade singletons. It calls those
 * singletons directly because the parent's accessors for them are private. It holds no state of
 * its own, so it reads the same delegates as the parent. Reads pass the delegate's result through,
 * except getAdminIds, which copies into a set. Every request method returns the Task produced by
 * the delegate.
 */
package com.lanvevo.facade;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.f.o.a.b.b.b.query.IdListQueryData;
import com.lanvevo.f.o.a.b.b.b.query.IdTextData;
import com.lanvevo.f.o.a.b.b.b.query.RidUidsSadnListInput;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.corefeatures.model.membership.MemberProfile;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;
import java.util.Set;

/**
 * The group facade under its member-facing names; everything it shares with GroupInfoFacade is
 * inherited, the rest goes to the same GroupAgent and ContactFacade.
 */
public class GroupFacade extends GroupInfoFacade {

    /**
     * The JVM initializes this holder once, on the first getInstance call. The instance is
     * separate from GroupInfoFacade.getInstance(), though both forward to the same singletons.
     */
    private static class InstanceHolder {
        private static final GroupFacade INSTANCE = new GroupFacade();
    }

    protected GroupFacade() {
    }

    public static GroupFacade getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public GroupInfo getGroup(long groupId) {
        // Inherits the parent's fallback, so an unknown id yields the EmptyGroup instance rather
        // than null.
        return getSessionOrDefault(groupId);
    }

    /** Whether the current user has joined the group. */
    public boolean isJoined(long groupId) {
        // Makes the same GroupAgent query as the inherited isMuted(groupId).
        return GroupAgent.getInstance().isMember(groupId);
    }

    public boolean isMember(long groupId, long userId) {
        return ContactFacade.getInstance().isMember(groupId, userId);
    }

    public boolean isOwner(long groupId, long userId) {
        return isGroupOwner(groupId, userId);
    }

    public boolean isAdmin(long groupId, long userId) {
        // Goes through the inherited isBlockedBy to ContactFacade.isBlocked.
        return isBlockedBy(groupId, userId);
    }

    public boolean isSuperAdmin(long groupId, long userId) {
        // Goes through the inherited isPinnedIn to ContactFacade.isMuted.
        return isPinnedIn(groupId, userId);
    }

    public Set<Long> getAdminIds(long groupId) {
        // ImmutableSet.copyOf keeps the first occurrence of each id in list order, so duplicates
        // collapse: [5, 9, 5] becomes {5, 9}. A null element would throw.
        return ImmutableSet.copyOf(getLongIds(groupId));
    }

    public Optional<String> findMemberNickname(long groupId, long userId) {
        return findNameOf(groupId, userId);
    }

    public ImmutableList<MemberProfile> getGroupMembers(long groupId) {
        return getMembers(groupId);
    }

    public List<MemberProfile> getGroupMembersPage(long groupId, int limit) {
        return ContactFacade.getInstance().loadRecentMembers(groupId, limit);
    }

    /** Asks the server for the group's members unless they are held already. */
    public Task fetchGroupStateFor(MessageListener listener, long groupId) {
        return ContactFacade.getInstance().fetchMembers(listener, groupId);
    }

    public Task fetchGroupState(long groupId) {
        // NoOpListener receives the outcome, so callers that need the reply must use
        // fetchGroupStateFor.
        return fetchGroupStateFor(NoOpListener.getInstance(), groupId);
    }

    public Task joinGroup(MessageListener listener, long groupId) {
        return GroupAgent.getInstance().joinRoom(listener, groupId);
    }

    /** Loads the group's published announcement. */
    public Task subscribeMessages(MessageListener listener, long groupId) {
        return GroupAgent.getInstance().loadPublishedAnnouncement(listener, groupId);
    }

    /** Sets how many hours the discussion group stays valid. */
    public Task quitGroup(MessageListener listener, long groupId, int hours) {
        // Overloads the inherited quitGroup(listener, ChannelIdData). Java picks the overload by
        // argument types, so a call with a long and an int lands here, not on the leave request.
        return updateExpireTime(listener, groupId, hours);
    }

    public Task kickOutMember(MessageListener listener, IdTextData data) {
        return kickOutMembers(listener, data);
    }

    public Task sendAdminUpdate(MessageListener listener, IdListQueryData data) {
        return addGroupSuperManagers(listener, data);
    }

    public Task revokeAdmin(MessageListener listener, RidUidsSadnListInput data) {
        return removeManagers(listener, data);
    }

    public Task setAdminRole(MessageListener listener, long groupId, long userId, boolean superManager) {
        return setSuperManager(listener, groupId, userId, superManager);
    }

    public Task setSpeakProhibited(MessageListener listener, long groupId, long userId, int mode) {
        return muteMember(listener, groupId, userId, mode);
    }

    public Task liftSpeakProhibition(MessageListener listener, long groupId, long userId) {
        return liftMute(listener, groupId, userId);
    }

    public Task removeMemberFromBlacklist(MessageListener listener, long groupId, long userId) {
        return removeGroupBlacklistMember(listener, groupId, userId);
    }
}

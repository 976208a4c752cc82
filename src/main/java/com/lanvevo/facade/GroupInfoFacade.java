/*
 * Routes each group read and request to one of three singletons, fetched anew on every call.
 * GroupAgent handles group records, group flags and most server requests; ContactFacade handles
 * members, roles, speaking bans and names; GroupChatManager handles drafts, read positions and the
 * whole-group talk switch. Typing goes to ChatFacade, and invites and manager changes build their
 * own task objects directly. The class has no fields, so this instance and the GroupFacade
 * subclass instance behave alike. Request methods return the Task from the delegate or task object
 * as is.
 */
package com.lanvevo.facade;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.chat.notify.LongStringPair;
import com.lanvevo.f.n.group.EmptyGroup;
import com.lanvevo.f.n.group.GroupDetail;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.membership.MemberProfile;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.datamodel.entity.Details;
import com.alsara.lib.behind.client.datamodel.entity.Record;
import com.alsara.lib.behind.client.util.Task;
import com.alsara.corefeatures.model.group.GroupInfo.SendLimit;
import com.lanvevo.f.n.contact.IndexedLabel;
import com.lanvevo.f.o.a.b.b.b.query.ChannelIdData;
import com.lanvevo.f.o.a.b.b.b.query.CountData;
import com.lanvevo.f.o.a.b.b.b.query.EditableProfileData;
import com.lanvevo.f.o.a.b.b.b.query.ExtendedQuery;
import com.lanvevo.f.o.a.b.b.b.query.FilterBaseData;
import com.lanvevo.f.o.a.b.b.b.query.GroupJoinRequest;
import com.lanvevo.f.o.a.b.b.b.query.IdListQueryData;
import com.lanvevo.f.o.a.b.b.b.query.IdMembersData;
import com.lanvevo.f.o.a.b.b.b.query.IdTextData;
import com.lanvevo.f.o.a.b.b.b.query.IdTitleData;
import com.lanvevo.f.o.a.b.b.b.query.ItemModel;
import com.lanvevo.f.o.a.b.b.b.query.LevelData;
import com.lanvevo.f.o.a.b.b.b.query.NameData;
import com.lanvevo.f.o.a.b.b.b.query.OptionalFilterRequestData;
import com.lanvevo.f.o.a.b.b.b.query.OptionalFilterWithIdsRequestData;
import com.lanvevo.f.o.a.b.b.b.query.OptionalIdPairData;
import com.lanvevo.f.o.a.b.b.b.query.OtherIdData;
import com.lanvevo.f.o.a.b.b.b.query.PageResult;
import com.lanvevo.f.o.a.b.b.b.query.PagedCounter;
import com.lanvevo.f.o.a.b.b.b.query.RidDetailRawInput;
import com.lanvevo.f.o.a.b.b.b.query.RidTargetUserInput;
import com.lanvevo.f.o.a.b.b.b.query.RidUidsSadnListInput;
import com.lanvevo.f.o.a.b.b.b.query.RidVidDelInput;
import com.lanvevo.f.o.a.b.b.b.query.SourceInfo;
import com.lanvevo.f.o.a.b.b.b.query.TimestampHolder;
import com.lanvevo.f.o.a.b.b.b.query.TopicIdData;
import com.lanvevo.f.o.a.b.b.b.query.UserIdData;
import com.lanvevo.f.room.task.AddAdminTask;
import com.lanvevo.f.room.task.ChatListAction;
import com.lanvevo.f.room.task.ConversationMuteAction;
import com.lanvevo.f.room.task.RoomInstTask;

import java.util.List;

/**
 * Singleton facade for groups: group info and flags come from GroupAgent, members and their roles
 * from ContactFacade, drafts and read state from GroupChatManager.
 */
public class GroupInfoFacade {

    /**
     * The JVM initializes InstanceHolder once, on the first getInstance call, giving one instance
     * without explicit locking.
     */
    private static class InstanceHolder {
        private static final GroupInfoFacade INSTANCE = new GroupInfoFacade();
    }

    /**
     * The constructor is protected rather than private so GroupFacade can extend this class; that
     * subclass's holder builds its own instance.
     */
    protected GroupInfoFacade() {
    }

    public static GroupInfoFacade getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Unknown groups are answered with the EmptyGroup instance, never null.
     */
    public GroupInfo getSessionOrDefault(long groupId) {
        // getGroup yields a Guava Optional, and or() substitutes the shared EmptyGroup when it is
        // absent, so callers such as getTypeOf can chain calls without a null check.
        return getGroupAgent().getGroup(groupId).or(EmptyGroup.getInstance());
    }

    public GroupType getTypeOf(long groupId) {
        // For unknown ids this returns whatever group type EmptyGroup reports.
        return getSessionOrDefault(groupId).getGroupType();
    }

    public GroupType getGroupType(long groupId) {
        // Same query as getTypeOf.
        return getTypeOf(groupId);
    }

    /** The group owner's id, 0 when unknown. */
    public long getGroupOwnerId(long groupId) {
        return getGroupAgent().getOwnerId(groupId);
    }

    /** Whether the user is the group's owner. */
    public boolean isGroupOwner(long groupId, long userId) {
        // The role and ban checks from here to getForbidChatEndTime ask ContactFacade on each call
        // and keep nothing in this class.
        return getMemberFacade().isOwner(groupId, userId);
    }

    /** Whether the user is one of the group's managers. */
    public boolean isBlockedBy(long groupId, long userId) {
        return getMemberFacade().isBlocked(groupId, userId);
    }

    /** Whether the user is one of the group's super managers. */
    public boolean isPinnedIn(long groupId, long userId) {
        return getMemberFacade().isMuted(groupId, userId);
    }

    /** Whether the user's speaking ban in the group still lasts. */
    public boolean isChatForbidden(long groupId, long userId) {
        return getMemberFacade().isActiveAfterNow(groupId, userId);
    }

    /** The time until which the user may not speak in the group. */
    public long getForbidChatEndTime(long groupId, long userId) {
        return getMemberFacade().getVersion(groupId, userId);
    }

    /** Super manager ids. */
    public ImmutableList<Long> getRelatedIds(long groupId) {
        return getMemberFacade().loadRecordIdsA(groupId);
    }

    /** Manager ids. */
    public ImmutableList<Long> getLongIds(long groupId) {
        // GroupFacade.getAdminIds copies this list into a set.
        return getMemberFacade().loadRecordIdsB(groupId);
    }

    /** Super managers with their names. */
    public ImmutableList<LongStringPair> getPendingDrafts(long groupId) {
        return getMemberFacade().loadIncomingRequests(groupId);
    }

    /** Managers with their names. */
    public ImmutableList<LongStringPair> getDrafts(long groupId) {
        return getMemberFacade().loadOutgoingRequests(groupId);
    }

    public ImmutableList<Long> getPinnedIds(long groupId) {
        return getMemberFacade().listIds(groupId);
    }

    public ImmutableList<Long> getMemberIds(long groupId) {
        // Returns ids only; getMembers gives full profiles.
        return getMemberFacade().loadMemberIds(groupId);
    }

    /** Whether the group's member list is held locally. */
    public boolean isArchived(long groupId) {
        return getMemberFacade().hasEntry(groupId);
    }

    public List<Details> getMessages(long groupId) {
        return getMemberFacade().loadMemberInfos(groupId);
    }

    public ImmutableList<Details> getChatItems(long groupId) {
        // Unlike getMessages, this copies into an ImmutableList, which throws NullPointerException
        // on a null element and is not changed by later edits to the source list.
        return ImmutableList.copyOf(getMemberFacade().loadMemberInfos(groupId));
    }

    public ImmutableList<MemberProfile> getMembers(long groupId) {
        // Returns MemberProfile objects from ContactFacade.loadLabels, unlike the Details lists
        // above.
        return getMemberFacade().loadLabels(groupId);
    }

    public ImmutableList<Record> getSessionLinks(long groupId) {
        return getMemberFacade().loadFollowers(groupId);
    }

    public ImmutableList<Record> getMessageRecords(long groupId) {
        // Makes the same call as getSessionLinks.
        return getMemberFacade().loadFollowers(groupId);
    }

    /** The member's display name in the group: remark, then group alias, then own name. */
    public String getTextOf(long groupId, long userId) {
        return getMemberFacade().resolveDisplayName(groupId, userId);
    }

    /** The member's alias in the group. */
    public Optional<String> findNameOf(long groupId, long userId) {
        return getMemberFacade().findName(groupId, userId);
    }

    public void updateFlag(long groupId, boolean needLastActiveTime, Integer sendType) {
        // sendType is a boxed Integer, so null can reach updateActiveTime; how null is handled is
        // left to ContactFacade.
        getMemberFacade().updateActiveTime(groupId, needLastActiveTime, sendType);
    }

    /** Whether the current user is a member of the group. */
    public boolean isMuted(long groupId) {
        // GroupFacade.isJoined makes the same call.
        return getGroupAgent().isMember(groupId);
    }

    public boolean isSilenced(long groupId) {
        // isSilenced and isEnabled read group-level state from GroupAgent, unlike the per-user
        // checks above that ask ContactFacade.
        return getGroupAgent().isBlocked(groupId);
    }

    public boolean isEnabled(long groupId) {
        return getGroupAgent().isEnabled(groupId);
    }

    public Optional<Boolean> findFlag(long groupId) {
        // An absent value means GroupAgent holds nothing for the group, which is distinct from a
        // stored false.
        return getGroupAgent().getMemberFlag(groupId);
    }

    public void updateFlagOnly(long groupId, boolean flag) {
        getGroupAgent().setMemberFlag(groupId, flag);
    }

    public List<GroupDetail> getEntriesByType(GroupType groupType) {
        // GroupAgent filters by type here; getAllEntries below skips the filter.
        return getGroupAgent().getGroupListByType(groupType);
    }

    public List<GroupDetail> getAllEntries() {
        return getGroupAgent().getGroupList();
    }

    public Optional<String> getDraft(long groupId) {
        // Absent when no draft text is stored for the group.
        return getChatManager().findText(groupId);
    }

    public void saveDraft(long groupId, String draft) {
        getChatManager().saveMessageText(groupId, draft);
    }

    public void updateText(long groupId, String text) {
        getChatManager().updateText(groupId, text);
    }

    public void sendTyping(long groupId, MessageType type) {
        // This goes to ChatFacade rather than GroupChatManager, and the group id is used as the
        // chat id.
        ChatFacade.getInstance().dispatchIfAllowed(groupId, type);
    }

    public void markRead(long groupId, long timestamp) {
        getChatManager().markSessionRead(groupId, timestamp);
    }

    /**
     * The manager takes the cursor before the key.
     */
    public void updateMessageCursor(long groupId, String key, long cursor) {
        // Example: updateMessageCursor(7, "k", 42) becomes markReadUpTo(7, 42, "k"). Because the
        // types differ, a swapped order fails to compile rather than passing unnoticed.
        getChatManager().markReadUpTo(groupId, cursor, key);
    }

    public void requestRevoke(long groupId, String key, long seqId) {
        // Key and sequence id are passed in the order received, unlike updateMessageCursor.
        getChatManager().requestSupervisorRemoval(groupId, key, seqId);
    }

    public Task sendRequest(MessageListener listener, GroupJoinRequest data) {
        // The three sendRequest overloads are chosen at compile time by the static type of data:
        // GroupJoinRequest fetches room info, IdTextData kicks members and IdMembersData invites
        // them. A bare null argument is ambiguous and will not compile.
        return getGroupAgent().fetchRoomInfo(listener, data);
    }

    /** Kicks the members listed in the data's text out of the group. */
    public Task sendRequest(MessageListener listener, IdTextData data) {
        // Makes the same GroupAgent call as kickOutMembers below.
        return getGroupAgent().kickOutMembers(listener, data);
    }

    /** Invites members into the group. */
    public Task sendRequest(MessageListener listener, IdMembersData data) {
        // Builds a fresh RoomInstTask on each call and returns the Task from send(), bypassing
        // GroupAgent.
        return new RoomInstTask(listener, data).send();
    }

    public Task kickOutMembers(MessageListener listener, IdTextData data) {
        return getGroupAgent().kickOutMembers(listener, data);
    }

    public Task queryTopic(MessageListener listener, TopicIdData data) {
        return getGroupAgent().sendInvitation(listener, data);
    }

    public Task createGroup(MessageListener listener, FilterBaseData data) {
        return getGroupAgent().createChat(listener, data);
    }

    /** Channels go out as "yxroom/cretcn": members, name, description, public flag ("cp") and link ("cu"). */
    public Task createChannel(MessageListener listener, OptionalFilterRequestData data) {
        return getGroupAgent().createChannel(listener, data);
    }

    public Task createGroupChat(MessageListener listener, FilterBaseData data) {
        // createGroup and createGroupChat issue the same createChat request.
        return getGroupAgent().createChat(listener, data);
    }

    public Task createDiscussGroup(MessageListener listener, OptionalFilterWithIdsRequestData data) {
        return getGroupAgent().createDiscussion(listener, data);
    }

    public Task quitGroup(MessageListener listener, ChannelIdData data) {
        return getGroupAgent().quitGroup(listener, data);
    }

    public Task exitGroup(MessageListener listener, ChannelIdData data) {
        // Same request as quitGroup(listener, ChannelIdData). GroupFacade's quitGroup taking an
        // int hours argument is a different call.
        return getGroupAgent().quitGroup(listener, data);
    }

    /** Hands the group to the new owner and leaves it. */
    public Task transferGroupAndQuit(MessageListener listener, long groupId, long newOwnerId) {
        // ItemModel carries the group id first and the new owner second.
        return getGroupAgent().transferGroupAndQuit(listener, new ItemModel(groupId, newOwnerId));
    }

    public Task transferGroup(MessageListener listener, OptionalIdPairData data) {
        // Takes a prepared OptionalIdPairData, whereas transferGroupAndQuit builds its ItemModel
        // from two ids.
        return getGroupAgent().transferGroup(listener, data);
    }

    public Task dissolveGroup(MessageListener listener, long groupId) {
        // The group id goes into a UserIdData, the wrapper the dismiss request takes.
        return getGroupAgent().dismissRoom(listener, new UserIdData(groupId));
    }

    public Task upgradeGroupLimit(MessageListener listener, long groupId, SendLimit limit) {
        // SendLimit is the nested type of the core GroupInfo model, not the GroupInfo imported
        // from this app's group package.
        return getGroupAgent().upgradeGroupLimit(listener, groupId, limit);
    }

    public Task updateGroupRemark(MessageListener listener, IdTitleData data) {
        // Remark data arrives ready-built as IdTitleData; the introduction below is wrapped here.
        return getGroupAgent().updateGroupRemark(listener, data);
    }

    public Task updateGroupIntroduction(MessageListener listener, long groupId, String introduction) {
        // The introduction travels in a NameData with the group id.
        return getGroupAgent().updateGroupIntroduction(listener, new NameData(groupId, introduction));
    }

    public Task updateChannelDescription(MessageListener listener, long groupId, String description) {
        // Channel edits share one editChannel request. Each update method fills only its own
        // fields of a fresh EditableProfileData, so the other fields stay as the constructor left
        // them.
        EditableProfileData data = new EditableProfileData(groupId);
        data.setDescription(description);
        return getGroupAgent().editChannel(listener, data);
    }

    public Task updateGroupName(MessageListener listener, long groupId, String name) {
        // Normal groups use GroupAgent.updateGroupName; channels go through editChannel below.
        return getGroupAgent().updateGroupName(listener, groupId, name);
    }

    public Task updateChannelName(MessageListener listener, long groupId, String name) {
        EditableProfileData data = new EditableProfileData(groupId);
        data.setName(name);
        return getGroupAgent().editChannel(listener, data);
    }

    /** The channel link goes out under "cu", which EditableProfileData holds as its channel URL. */
    public Task updateChannelLink(MessageListener listener, long groupId, String link) {
        EditableProfileData data = new EditableProfileData(groupId);
        data.setChannelUrl(link);
        return getGroupAgent().editChannel(listener, data);
    }

    public Task updateChannelNameAndAvatar(MessageListener listener, long groupId, String avatarId, String name) {
        EditableProfileData data = new EditableProfileData(groupId);
        // Avatar and name are set on one object so both go out in a single editChannel request.
        data.setAvatar(avatarId);
        data.setName(name);
        return getGroupAgent().editChannel(listener, data);
    }

    /** Normal groups: portrait and name in one "yxroom/edt" request. */
    public Task updateGroupNameAndAvatar(MessageListener listener, long groupId, Optional<String> avatarId, String name) {
        return getGroupAgent().updateGroupNameAndAvatar(listener, groupId, avatarId, name);
    }

    public Task editAvatar(MessageListener listener, long groupId, String avatarId) {
        // Follows the same single-field pattern as updateChannelDescription: only the avatar is
        // filled.
        EditableProfileData data = new EditableProfileData(groupId);
        data.setAvatar(avatarId);
        return getGroupAgent().editChannel(listener, data);
    }

    public Task updateAvatarFlag(MessageListener listener, long groupId, Optional<String> avatarId, boolean custom) {
        return getGroupAgent().updateAvatarFlag(listener, groupId, avatarId, custom);
    }

    public Task updateClassification(MessageListener listener, long groupId, int classification) {
        // The classification is sent inside a LevelData together with the group id.
        return getGroupAgent().updateClassification(listener, new LevelData(groupId, classification));
    }

    public Task updateJoinWay(MessageListener listener, long groupId, int joinWay) {
        // The join way travels in a CountData beside the group id.
        return getGroupAgent().updateJoinWay(listener, new CountData(groupId, joinWay));
    }

    public Task updateExpireTime(MessageListener listener, long groupId, int hours) {
        // The hours travel in an OtherIdData. GroupFacade.quitGroup(listener, groupId, hours)
        // reaches this method.
        return getGroupAgent().updateExpireTime(listener, new OtherIdData(groupId, hours));
    }

    public Task requestGroupClassifications(MessageListener listener) {
        return getGroupAgent().requestGroupCategories(listener);
    }

    public Task loadGroupCategories(MessageListener listener) {
        // Same request as requestGroupClassifications.
        return getGroupAgent().requestGroupCategories(listener);
    }

    public Task setAllowMemberInvite(long groupId, boolean allow, MessageListener listener) {
        // The listener comes last here, unlike most methods in this class.
        return getGroupAgent().setAllowMemberInvite(groupId, allow, listener);
    }

    public Task setGroupMessageTop(long groupId, boolean allow, MessageListener listener) {
        // Uses the same argument order as setAllowMemberInvite.
        return getGroupAgent().setGroupMessageTop(groupId, allow, listener);
    }

    public Task setBlacklistEnabled(MessageListener listener, long groupId, boolean enabled) {
        return getGroupAgent().setBlacklistEnabled(listener, groupId, enabled);
    }

    public Task fetchBlacklist(MessageListener listener, long groupId, int page) {
        // The page number travels with the group id in a PagedCounter.
        return getGroupAgent().fetchBlacklist(listener, new PagedCounter(groupId, page));
    }

    public Task removeGroupBlacklistMember(MessageListener listener, long groupId, long userId) {
        // RidTargetUserInput takes the group id first, then the user to remove.
        return getGroupAgent().removeBlacklistMember(listener, new RidTargetUserInput(groupId, userId));
    }

    public Task fetchAreaCodes(MessageListener listener, long groupId) {
        // This TimestampHolder carries only the group id.
        return getGroupAgent().fetchAreaCodes(listener, new TimestampHolder(groupId));
    }

    public Task addAreaCodes(MessageListener listener, long groupId, boolean allow, Optional<List<IndexedLabel>> areaCodes) {
        // areaCodes is an Optional list, and allow travels beside it in the same PageResult.
        return getGroupAgent().addAreaCodes(listener, new PageResult(groupId, allow, areaCodes));
    }

    public Task removeAreaCodes(MessageListener listener, long groupId, int areaCodeId, boolean delete) {
        // RidVidDelInput holds the group id, the area code id and the delete flag, in that order.
        return getGroupAgent().removeAreaCodes(listener, new RidVidDelInput(groupId, areaCodeId, delete));
    }

    public Task loadAnnouncements(MessageListener listener, long groupId) {
        // Takes the bare group id; adding and editing need the wrapped inputs below.
        return getGroupAgent().loadAnnouncements(listener, groupId);
    }

    public Task submitAnnouncement(MessageListener listener, RidDetailRawInput data) {
        // The two submitAnnouncement overloads differ by the argument's static type:
        // RidDetailRawInput adds a new announcement and ExtendedQuery edits an existing one.
        return getGroupAgent().addAnnouncement(listener, data);
    }

    public Task submitAnnouncement(MessageListener listener, ExtendedQuery data) {
        return getGroupAgent().editAnnouncement(listener, data);
    }

    public Task deleteAnnouncement(MessageListener listener, long announcementId, long groupId) {
        // Takes the announcement id before the group id, the reverse of most methods here; swapped
        // longs would still compile.
        return getGroupAgent().deleteAnnouncement(listener, announcementId, groupId);
    }

    public Task updateAnnouncementTop(MessageListener listener, long announcementId, long groupId, boolean top) {
        // Uses the same id order as deleteAnnouncement.
        return getGroupAgent().updateAnnouncementTop(listener, announcementId, groupId, top);
    }

    public Task prohibitAllTalk(MessageListener listener, long groupId) {
        // Whole-group talk is switched through GroupChatManager.toggleCarrier: true here
        // prohibits, and false in allowAllTalk allows.
        return getChatManager().toggleCarrier(listener, groupId, true);
    }

    public Task allowAllTalk(MessageListener listener, long groupId) {
        return getChatManager().toggleCarrier(listener, groupId, false);
    }

    public Task allowModifyGroupInfo(MessageListener listener, long groupId) {
        // Each allow/disallow pair below consists of two separate GroupAgent calls rather than one
        // call with a flag.
        return getGroupAgent().allowModifyGroupInfo(listener, groupId);
    }

    public Task disallowModifyGroupInfo(MessageListener listener, long groupId) {
        return getGroupAgent().disallowModifyGroupInfo(listener, groupId);
    }

    public Task allowMemberMicrophone(MessageListener listener, long groupId) {
        return getGroupAgent().allowMemberMicrophone(listener, groupId);
    }

    public Task disallowMemberMicrophone(MessageListener listener, long groupId) {
        return getGroupAgent().disallowMemberMicrophone(listener, groupId);
    }

    public Task enableDestroyModel(MessageListener listener, long groupId) {
        return getGroupAgent().enableDestroyModel(listener, groupId);
    }

    public Task disableDestroyModel(MessageListener listener, long groupId) {
        return getGroupAgent().disableDestroyModel(listener, groupId);
    }

    public Task muteMember(MessageListener listener, long groupId, long userId, int mode) {
        // GroupFacade.setSpeakProhibited forwards here, and the mode is passed to GroupAgent
        // unchanged.
        return getGroupAgent().muteMember(listener, groupId, userId, mode);
    }

    public Task liftMute(MessageListener listener, long groupId, long userId) {
        // Takes no mode; GroupFacade.liftSpeakProhibition forwards here.
        return getGroupAgent().liftMute(listener, groupId, userId);
    }

    public Task addGroupSuperManagers(MessageListener listener, IdListQueryData data) {
        // Creates a new AddAdminTask on each call; queryIdList builds the identical task from the
        // same data.
        return new AddAdminTask(listener, data).send();
    }

    /** Makes the listed members managers. */
    public Task queryIdList(MessageListener listener, IdListQueryData data) {
        return new AddAdminTask(listener, data).send();
    }

    public Task cancelSuperManagers(MessageListener listener, RidUidsSadnListInput data) {
        // cancelSuperManagers and removeManagers build the same ConversationMuteAction;
        // GroupFacade.revokeAdmin uses the latter.
        return new ConversationMuteAction(listener, data).buildRequest();
    }

    public Task removeManagers(MessageListener listener, RidUidsSadnListInput data) {
        return new ConversationMuteAction(listener, data).buildRequest();
    }

    public Task setSuperManager(MessageListener listener, long groupId, long userId, boolean superManager) {
        // SourceInfo bundles the group, the user and the boolean; setSuperManagerState builds the
        // same request.
        return new ChatListAction(listener, new SourceInfo(groupId, userId, superManager)).buildRequest();
    }

    public Task setSuperManagerState(MessageListener listener, long groupId, long userId, boolean superManager) {
        return new ChatListAction(listener, new SourceInfo(groupId, userId, superManager)).buildRequest();
    }

    private GroupAgent getGroupAgent() {
        // Each accessor fetches the singleton on every call instead of holding it in a field, so
        // the class stays fieldless. Because they are private, GroupFacade cannot reach them and
        // calls getInstance() itself.
        return GroupAgent.getInstance();
    }

    private ContactFacade getMemberFacade() {
        return ContactFacade.getInstance();
    }

    private GroupChatManager getChatManager() {
        return GroupChatManager.getInstance();
    }
}

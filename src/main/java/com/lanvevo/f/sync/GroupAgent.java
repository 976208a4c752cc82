/*
 * Keeps a process-wide cache of group records and the current account's set of group ids, and
 * turns server notifications and local edits into updates of that cache. Read methods look a group
 * up in GroupInfoCache and fall back to EmptyGroup or a fixed default when it is absent. List
 * methods walk the id set from getMemberIds and join it with one batched cache load. Each on*
 * handler first checks isSuccess, then finds or creates the group, changes fields and writes the
 * record back, mostly through dispatch. The remaining public methods wrap their arguments in a
 * request object and return the Task it yields, with results going to the given MessageListener.
 */
package com.lanvevo.f.sync;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.lanvevo.chat.room.factory.RoomInfoFactory;
import com.lanvevo.chat.store.ConfigService;
import com.lanvevo.chat.store.GroupInfoCache;
import com.lanvevo.chat.store.UserProfileCache;
import com.lanvevo.chat.data.store.member.SessionMemberCache;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.ChannelGroup;
import com.lanvevo.f.n.group.DiscussGroup;
import com.lanvevo.f.n.group.EmptyGroup;
import com.lanvevo.f.n.group.GroupDetail;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.f.n.group.NormalGroup;
import com.lanvevo.f.o.a.b.b.a.c.b.ChatSourceHolder;
import com.lanvevo.f.o.a.b.b.a.holder.ChannelBinding;
import com.lanvevo.f.o.a.b.b.a.holder.ConfigRef;
import com.lanvevo.f.o.a.b.b.a.holder.ConversationDetail;
import com.lanvevo.f.o.a.b.b.a.holder.GroupBinding;
import com.lanvevo.f.o.a.b.b.a.holder.InboxBinding;
import com.lanvevo.f.o.a.b.b.a.holder.MenuBinding;
import com.lanvevo.f.o.a.b.b.a.holder.PinFlagHolder;
import com.lanvevo.f.o.a.b.b.a.holder.ProfileRef;
import com.lanvevo.f.o.a.b.b.a.holder.RoomBinding;
import com.lanvevo.f.o.a.b.b.a.holder.SourceHolder;
import com.lanvevo.f.o.a.b.b.a.holder.SourceRef;
import com.lanvevo.f.o.a.b.b.a.holder.StickerBinding;
import com.lanvevo.f.o.a.b.b.a.holder.TargetHolder;
import com.lanvevo.f.o.a.b.b.a.holder.TargetRef;
import com.lanvevo.f.o.a.b.b.a.holder.TextForm;
import com.lanvevo.f.o.a.b.b.a.holder.UserBinding;
import com.lanvevo.f.o.a.b.b.a.holder.VisibleFlagHolder;
import com.lanvevo.f.o.a.b.b.b.entity.Restriction;
import com.lanvevo.f.o.a.b.b.b.query.ActiveFlagData;
import com.lanvevo.f.o.a.b.b.b.query.ActiveFlagRequest;
import com.lanvevo.f.o.a.b.b.b.query.ChannelIdData;
import com.lanvevo.f.o.a.b.b.b.query.ChannelPinData;
import com.lanvevo.f.o.a.b.b.b.query.CountData;
import com.lanvevo.f.o.a.b.b.b.query.EditableProfileData;
import com.lanvevo.f.o.a.b.b.b.query.EnabledFlagData;
import com.lanvevo.f.o.a.b.b.b.query.EnabledIdData;
import com.lanvevo.f.o.a.b.b.b.query.ExtendedQuery;
import com.lanvevo.f.o.a.b.b.b.query.FilterBaseData;
import com.lanvevo.f.o.a.b.b.b.query.FlagRequest;
import com.lanvevo.f.o.a.b.b.b.query.GroupJoinRequest;
import com.lanvevo.f.o.a.b.b.b.query.IdFlagData;
import com.lanvevo.f.o.a.b.b.b.query.IdTextData;
import com.lanvevo.f.o.a.b.b.b.query.IdTextFlagData;
import com.lanvevo.f.o.a.b.b.b.query.IdTextLabelData;
import com.lanvevo.f.o.a.b.b.b.query.IdTitleData;
import com.lanvevo.f.o.a.b.b.b.query.IdVisibleData;
import com.lanvevo.f.o.a.b.b.b.query.ItemIdData;
import com.lanvevo.f.o.a.b.b.b.query.ItemModel;
import com.lanvevo.f.o.a.b.b.b.query.LevelData;
import com.lanvevo.f.o.a.b.b.b.query.MutedFlagData;
import com.lanvevo.f.o.a.b.b.b.query.NameData;
import com.lanvevo.f.o.a.b.b.b.query.ObjectIdData;
import com.lanvevo.f.o.a.b.b.b.query.OptionalFilterRequestData;
import com.lanvevo.f.o.a.b.b.b.query.OptionalFilterWithIdsRequestData;
import com.lanvevo.f.o.a.b.b.b.query.OptionalIdPairData;
import com.lanvevo.f.o.a.b.b.b.query.OtherIdData;
import com.lanvevo.f.o.a.b.b.b.query.PagedCounter;
import com.lanvevo.f.o.a.b.b.b.query.PageResult;
import com.lanvevo.f.o.a.b.b.b.query.PairFlagData;
import com.lanvevo.f.o.a.b.b.b.query.ResourceIdPair;
import com.lanvevo.f.o.a.b.b.b.query.RidDetailRawInput;
import com.lanvevo.f.o.a.b.b.b.query.RidTargetUserInput;
import com.lanvevo.f.o.a.b.b.b.query.RidUserBanInput;
import com.lanvevo.f.o.a.b.b.b.query.RidUserTargetInput;
import com.lanvevo.f.o.a.b.b.b.query.RidVidDelInput;
import com.lanvevo.f.o.a.b.b.b.query.RoomMuteData;
import com.lanvevo.f.o.a.b.b.b.query.TimestampHolder;
import com.lanvevo.f.o.a.b.b.b.query.TopicIdData;
import com.lanvevo.f.o.a.b.b.b.query.UserIdData;
import com.lanvevo.f.o.a.b.b.b.query.ValueRequest;
import com.lanvevo.f.o.a.b.b.b.query.VisibleFlagData;
import com.lanvevo.f.o.a.c.c.a.updates.RevisionEntry;
import com.lanvevo.core.proto.api.sync.send.request.fetch.GroupListFetchTask;
import com.lanvevo.core.proto.api.sync.send.request.fetch.RevisionFetchTask;
import com.lanvevo.f.room.task.BatchIdAction;
import com.lanvevo.f.room.task.BlockAction;
import com.lanvevo.f.room.task.ClearConversationAction;
import com.lanvevo.f.room.task.ContactRequest;
import com.lanvevo.f.room.task.CreateChatAction;
import com.lanvevo.f.room.task.CreateDiscussionAction;
import com.lanvevo.f.room.task.CreateRoomAction;
import com.lanvevo.f.room.task.DeviceRequest;
import com.lanvevo.f.room.task.EditGroupAction;
import com.lanvevo.f.room.task.EditProfileAction;
import com.lanvevo.f.room.task.EditRoomAction;
import com.lanvevo.f.room.task.EditSettingAction;
import com.lanvevo.f.room.task.ExitChannelAction;
import com.lanvevo.f.room.task.ExitGroupAction;
import com.lanvevo.f.room.task.FeedRequest;
import com.lanvevo.f.room.task.GroupRequest;
import com.lanvevo.f.room.task.GroupTask;
import com.lanvevo.f.room.task.InvitationTask;
import com.lanvevo.f.room.task.MessageForwardAction;
import com.lanvevo.f.room.task.MessageRequest;
import com.lanvevo.f.room.task.MusicRequest;
import com.lanvevo.f.room.task.NoticeRequest;
import com.lanvevo.f.room.task.OrderRequest;
import com.lanvevo.f.room.task.ProfileRequest;
import com.lanvevo.f.room.task.ReadSyncAction;
import com.lanvevo.f.room.task.RoomBanTask;
import com.lanvevo.f.room.task.RoomDismissTask;
import com.lanvevo.f.room.task.RoomEditTask;
import com.lanvevo.f.room.task.RoomInfoTask;
import com.lanvevo.f.room.task.RoomInviteTask;
import com.lanvevo.f.room.task.RoomJoinTask;
import com.lanvevo.f.room.task.RoomKickTask;
import com.lanvevo.f.room.task.RoomMemberTask;
import com.lanvevo.f.room.task.RoomNasTask;
import com.lanvevo.f.room.task.RoomNoticeTask;
import com.lanvevo.f.room.task.RoomPolicyTask;
import com.lanvevo.f.room.task.RoomRequest;
import com.lanvevo.f.room.task.RoomResultTask;
import com.lanvevo.f.room.task.RoomSettingTask;
import com.lanvevo.f.room.task.RoomSnrTask;
import com.lanvevo.f.room.task.RoomStreamTask;
import com.lanvevo.f.room.task.RoomTagTask;
import com.lanvevo.f.room.task.SendTextAction;
import com.lanvevo.f.room.task.SettingRequest;
import com.lanvevo.f.room.task.ShareRequest;
import com.lanvevo.f.room.task.ShortcutAction;
import com.lanvevo.f.room.task.UpdateCertAction;
import com.alsara.corefeatures.base2.EntityCache;
import com.alsara.corefeatures.base2.GroupBase;
import com.alsara.corefeatures.cache.FlagStore;
import com.alsara.corefeatures.remote.api.chat.model.record.MessageLink;
import com.alsara.corefeatures.remote.api.chat.model.record.MessageBatch;
import com.alsara.corefeatures.model.group.GroupInfo.SendLimit;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.settings.AccountKey;
import com.alsara.corefeatures.request.conversation.ConversationRef;
import com.alsara.corefeatures.util.CipherHelper;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GroupAgent extends GroupBase<GroupInfo> {


    /**
     * Gives GroupBase UnreadStateManager as its model store, the same object that getConfigStore
     * returns for the isSynced checks in onRevisionChanged and fetchGroupList.
     */
    @Override
    protected EntityCache getModelStore() {
        return getConfigStore();
    }

    /**
     * Gives GroupBase ConfigService as its member store; syncGroups writes ids into this same
     * instance through getGroupDao.
     */
    @Override
    protected FlagStore getMemberStore() {
        return getGroupDao();
    }

    /**
     * Private so that SingletonHolder holds the only instance and every caller goes through
     * getInstance.
     */
    private GroupAgent() {
    }

    /**
     * The JVM initializes SingletonHolder once, on the first call here, so concurrent first
     * callers all receive the same instance without any explicit locking.
     */
    public static GroupAgent getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * An empty set returns at once, so ConfigService is never handed an empty id set through this
     * method; a non-empty set is stored under the current account id.
     */
    public void syncGroups(Set<Long> groupIds) {
        if (groupIds.isEmpty()) {
            return;
        }
        getGroupDao().setIds(getCurrentId(), groupIds);
    }

    /**
     * Keys from ContactFacade go into a HashSet first, so duplicates collapse to one, then are
     * sorted by AccountKey's natural order and copied into an immutable list. Sorting the raw list
     * needs the keys to be Comparable, or Collections.sort throws ClassCastException. An empty
     * status set gives an empty list.
     */
    public ImmutableList<AccountKey> getMembers(long groupId) {
        Set<AccountKey> members = new HashSet<>();

        members.addAll(getContactFacade().loadStatusesSet(groupId));

        ArrayList result = Lists.newArrayList(members);
        Collections.sort(result);
        return ImmutableList.copyOf(result);
    }


    /**
     * Gives 0 for an unknown group or one with no owner, while getCreatorId gives -1 in the same
     * cases, so callers must compare against the sentinel of the method they call.
     */
    public final long getOwnerId(long groupId) {
        GroupInfo info = getGroup(groupId).or(EmptyGroup.getInstance());
        return info.getOwnerId().or(0L);
    }


    /**
     * Single-id lookup used by the read methods, the handlers and the local setters; only
     * setGroupOwner bypasses it and asks GroupInfoCache directly.
     */
    public Optional<GroupInfo> getGroup(long groupId) {
        return getGroupCache().findGroup(groupId);
    }

    /**
     * Batched cache load; both list methods null-check each map entry, so an id with no record in
     * the result is skipped rather than failing.
     */
    public Map<Long, GroupInfo> getGroups(Set<Long> ids) {
        return getGroupCache().loadGroups(ids);
    }

    /**
     * GroupType.UNKNOW acts as the match-all value in getGroupListByType, so this returns every
     * usable group of any type.
     */
    public List<GroupDetail> getGroupList() {
        return getGroupListByType(GroupType.UNKNOW);
    }

    /**
     * Builds the display list: skips missing and isNull records, keeps those of the requested
     * type, wraps each in a GroupDetail and sorts. Example: ids {5, 9}, where group 5 was created
     * by the current user with time 100 and group 9 by someone else with time 300, gives [5, 9],
     * because 5 is built with pinned set to true and pinned entries come first whatever their
     * time.
     */
    public List<GroupDetail> getGroupListByType(GroupType groupType) {
        ImmutableSet<Long> ids = getMemberIds();

        // One batched load for all ids; the loop below still iterates ids, so before sorting the
        // order follows getMemberIds.
        Map<Long, GroupInfo> groups = getGroups(new HashSet<>(ids));
        List<GroupDetail> result = new ArrayList<>();

        for (long id : ids) {
            GroupInfo groupInfo = groups.get(id);
            // Skips ids without a cached record and placeholder records whose isNull is true, so
            // the result never carries empty entries.
            if (groupInfo == null || groupInfo.isNull()) {
                continue;
            }
            boolean isPinned = false;
            // UNKNOW matches every group; any other value keeps only groups whose type is exactly
            // that value.
            if(groupType==GroupType.UNKNOW||groupType==groupInfo.getGroupType()) {
                // A missing creator reads as 0, so it counts as the current user only when
                // getCurrentUserId also returns 0.
                long creatorId = groupInfo.getCreatorId().or(0l);
                long myId = ChatHistoryStore.getInstance().getCurrentUserId();
                if (creatorId == myId) {
                    isPinned = true;
                } else {
                    isPinned = false;
                }
                // Missing fields get fallbacks: last active time -1, and an empty
                // remark and description. Title and avatar may be null.
                GroupDetail detail = new GroupDetail(groupInfo.time(),
                        groupInfo.getTitle().orNull(), groupInfo.getMemberCount(), groupInfo.getAvatarUrl().orNull(),
                        groupInfo.getLastActive().or(-1l), isPinned,groupInfo.getRemark().or(""),groupInfo.getUpdateTime().or(0l),groupInfo.getDescription().or(""),groupInfo.getGroupType(),UserProfileCache.getInstance().getGroupInfo(groupInfo.time()).isCertified());

                // Each kept entry also carries a certified flag from UserProfileCache, looked up
                // with groupInfo.time(), the same value passed as the detail's first argument.
                result.add(detail);
            }
        }
        // pinned entries first, then by last active time, newest first
        Collections.sort(result, new Comparator<GroupDetail>() {
            // Entries whose isCreatedBySelf is true come before the rest; within each side a
            // larger getTime comes first. Long.compare with the arguments swapped gives that
            // descending order without the overflow that subtracting two longs could cause.
            // Example: both self-created with times 100 and 200 puts 200 first.
            @Override
            public int compare(GroupDetail o1, GroupDetail o2) {
                boolean omp = o1.isCreatedBySelf();
                boolean tmp = o2.isCreatedBySelf();
                if (omp == tmp) {
                    return Long.compare(o2.getTime(), o1.getTime());
                } else if (omp) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });

        return result;
    }

    /**
     * Unlike getGroupListByType, this keeps entries whose isNull() is true and does no sorting.
     * The order follows getMemberIds.
     */
    public final List<GroupInfo> getAllGroups() {
        ImmutableSet<Long> ids = getMemberIds();

        Map<Long, GroupInfo> groups = getGroupCache().loadGroups(new HashSet<>(ids));
        List<GroupInfo> result = new ArrayList<>();

        for (long id : ids) {
            GroupInfo groupInfo = groups.get(id);
            // Ids absent from the loaded map are dropped without notice; records present with
            // isNull true stay in the list.
            if (groupInfo != null) {
                result.add(groupInfo);
            }
        }
        return result;
    }

    /**
     * Returns the cached record or a new NormalGroup holding only the id. The new object is not
     * cached here, so a caller must pass it to dispatch for the change to last, and every caller
     * in this class does so after setting its fields.
     */
    public GroupInfo getOrCreateGroup(long groupId) {
        Optional<GroupInfo> groupOptional = getGroup(groupId);
        Logger.log("CxGroupAgent  getOrCreateGroup failed!");
        return groupOptional.isPresent() ? groupOptional.get() : new NormalGroup(groupId);
    }

    /**
     * Returns an existing record unchanged, even when its type differs from the one asked for.
     * Otherwise CHANNEL_GROUP gives ChannelGroup, DISCUSS_GROUP gives DiscussGroup, and
     * NORMAL_GROUP or any other value gives NormalGroup. A new record is not cached until the
     * caller dispatches it.
     */
    public GroupInfo createGroup(long groupId,GroupType type) {
        Optional<GroupInfo> groupOptional = getGroup(groupId);
        if(groupOptional.isPresent()){
            return groupOptional.get();
        }
        GroupInfo group;
        switch (type) {
            case NORMAL_GROUP:
                group = new NormalGroup(groupId);
                break;
            case CHANNEL_GROUP:
                group = new ChannelGroup(groupId);
                break;
            case DISCUSS_GROUP:
                group = new DiscussGroup(groupId);
                break;
            default:
                group = new NormalGroup(groupId);
                break;
        }
        return group;
    }

    /**
     * Gives -1 for an unknown group or a missing creator, unlike the 0 from getOwnerId.
     */
    public final long getCreatorId(long groupId) {
        GroupInfo info = getGroup(groupId).or(EmptyGroup.getInstance());
        return info.getCreatorId().or(-1l);
    }

    /**
     * An unknown id answers with EmptyGroup's isEnabled, so callers cannot tell an unknown group
     * from a known group with that value.
     */
    public boolean isEnabled(long groupId) {
        GroupInfo info = getGroup(groupId).or(EmptyGroup.getInstance());
        return info.isEnabled();
    }

    /** False for a muted group; unknown groups answer from EmptyGroup, as isEnabled. */
    public boolean isNotificationEnabled(long groupId) {
        GroupInfo info = getGroup(groupId).or(EmptyGroup.getInstance());
        return !info.isMuted();
    }

    public final boolean isDisbanded(long groupId) {
        GroupInfo info = getGroup(groupId).or(EmptyGroup.getInstance());
        return info.isDisbanded();
    }

    /**
     * Public entry for a full group-list refresh; nothing is sent until the current account is
     * marked synced, as fetchGroupList checks.
     */
    public void requestGroupSync() {
        fetchGroupList();
    }

    /**
     * The handlers from here through onGroupSyncReceived share one pattern: a failed notification
     * is dropped, and a successful one goes to a private handle method that updates the cache.
     */
    public void onGroupInfoChanged(TextForm notify) {
        if (!notify.isSuccess()) {
            return;
        }
        handleGroupInfo(notify);
    }

    public void onGroupMemberChanged(StickerBinding notify) {
        if (!notify.isSuccess()) {
            return;
        }
        handleGroupMember(notify);
    }

    public void onGroupStatusChanged(InboxBinding notify) {
        if (!notify.isSuccess()) {
            return;
        }
        handleGroupStatus(notify);
    }

    public void onGroupTitleChanged(ConfigRef notify) {
        if (!notify.isSuccess()) {
            return;
        }
        handleGroupTitle(notify);
    }

    public void onGroupNoticeChanged(ProfileRef notify) {
        if (!notify.isSuccess()) {
            return;
        }

        handleGroupNotice(notify);
    }

    public void onGroupCreated(ConversationDetail notify) {
        if (!notify.isSuccess()) {
            return;
        }

        handleGroupCreated(notify);
    }

    public void onGroupSyncReceived(ChatSourceHolder notify) {
        if (!notify.isSuccess()) {
            return;
        }

        handleGroupSync(notify);
    }

    /**
     * The success test is the reverse of the handlers above. A successful notification removes the
     * group from the account's list at once, while a failed one goes to handleGroupKicked, which
     * removes it only for certain result codes.
     */
    public void onGroupKickedEvent(TargetRef notify) {
        if (notify.isSuccess()) {
            removeGroupLocal(notify.getTarget().getId());
            return;
        }

        handleGroupKicked(notify);
    }

    /**
     * Same shape as onGroupKickedEvent, but the group id comes from the source instead of the
     * target.
     */
    public void onGroupLeftEvent(SourceRef notify) {
        if (notify.isSuccess()) {
            removeGroupLocal(notify.getSource().getId());
            return;
        }

        handleGroupLeft(notify);
    }

    /**
     * Copies the item's visible value into the group's muted state. An unknown id yields a new
     * NormalGroup that dispatch then caches, unlike the count, flag, level, mute and permission
     * handlers below, which ignore unknown ids.
     */
    public void onGroupOwnerChanged(VisibleFlagHolder notify) {
        if (!notify.isSuccess()) {
            return;
        }
        IdVisibleData data = notify.getItem();
        GroupInfo group = getOrCreateGroup(data.getId());
        group.setMuted(data.getVisible());
        dispatch(group);
    }

    /**
     * Copies the source's muted value into allowInvite, creating and caching the group when the
     * room id is unknown.
     */
    public void onGroupAnnouncementChanged(SourceHolder notify) {
        if (!notify.isSuccess()) {

            return;
        }
        RoomMuteData data = notify.getSource();
        GroupInfo group = getOrCreateGroup(data.getRoomId());
        group.setAllowInvite(data.getMuted());
        dispatch(group);
    }


    /**
     * Copies the channel's pinned value into showInList, creating and caching the group when the
     * channel id is unknown.
     */
    public void onGroupSettingChanged(TargetHolder notify) {
        if (!notify.isSuccess()) {

            return;
        }
        ChannelPinData data = notify.getTarget();
        GroupInfo group = getOrCreateGroup(data.getChannelId());
        group.setShowInList(data.getPinned());
        dispatch(group);
    }


    /**
     * Copies the item flag into the group's pinned state, creating and caching the group when the
     * id is unknown.
     */
    public void onGroupAvatarChanged(PinFlagHolder notify) {
        if (!notify.isSuccess()) {
            return;
        }
        IdFlagData data = notify.getItem();
        GroupInfo group = getOrCreateGroup(data.getId());
        group.setPinned(data.getFlag());
        dispatch(group);
    }


    /**
     * Only a group already in the cache is changed; an unknown id drops the notification without
     * creating a record. The source's time() serves as the group id here and in the four handlers
     * below.
     */
    public void onGroupMemberCountChanged(RoomBinding notify) {
        if (!notify.isSuccess()) {
            return;
        }
        CountData data = notify.getSource();

        Optional<GroupInfo> group = getGroup(data.time());

        if(group.isPresent()) {
            GroupInfo info = group.get();
            info.setJoinMethod(data.getJoinWay()); // the join way, sent as "eivify"
            dispatch(info);
        }
    }

    /**
     * Same lookup rule as onGroupMemberCountChanged; only the enabled flag is written.
     */
    public void onGroupFlagChanged(ChannelBinding notify) {
        if (!notify.isSuccess()) {
            return;
        }
        EnabledFlagData data = notify.getSource();

        Optional<GroupInfo> group = getGroup(data.time());

        if(group.isPresent()) {
            GroupInfo info = group.get();
            info.setEnabled(data.getEnabled());
            dispatch(info);
        }
    }

    /**
     * Same lookup rule as onGroupMemberCountChanged; the visible value becomes autoJoin.
     */
    public void onGroupLevelChanged(GroupBinding notify) {
        if (!notify.isSuccess()) {
            return;
        }
        VisibleFlagData data = notify.getSource();

        Optional<GroupInfo> group = getGroup(data.time());

        if(group.isPresent()) {
            GroupInfo info = group.get();
            info.setAutoJoin(data.getVisible());
            dispatch(info);
        }
    }

    /**
     * Same lookup rule as onGroupMemberCountChanged; writes muted, the field that
     * isNotificationEnabled reads.
     */
    public void onGroupMuteChanged(UserBinding notify) {
        if (!notify.isSuccess()) {
            return;
        }
        MutedFlagData data = notify.getSource();

        Optional<GroupInfo> group = getGroup(data.time());

        if(group.isPresent()) {
            GroupInfo info = group.get();
            info.setMuted(data.getMuted());
            dispatch(info);
        }
    }

    /**
     * Same lookup rule as onGroupMemberCountChanged; the enabled value becomes messageLocked.
     */
    public void onGroupPermissionChanged(MenuBinding notify) {
        if (!notify.isSuccess()) {
            return;
        }
        FlagRequest data = notify.getSource();

        Optional<GroupInfo> group = getGroup(data.time());

        if(group.isPresent()) {
            GroupInfo info = group.get();
            info.setMessageLocked(data.getEnabled());
            dispatch(info);
        }
    }

    /**
     * Sends a RevisionFetchTask only when the current account is marked synced; otherwise the
     * revision is ignored. The topic id comes from SessionMemberCache for the account and
     * revision, and is 0 when none is found. Example: revision 500 with no cached topic sends
     * MessageLink(currentId, 500, 0).
     */
    public void onRevisionChanged(RevisionEntry holder) {
        long contactId = getCurrentId();
        UnreadStateManager configService = getConfigStore();
        boolean exists = configService.isSynced(getCurrentId());
        if (exists) {
            long timestamp = holder.getRevision();
            long topicId = SessionMemberCache.getInstance().findId(contactId, timestamp).or(0L);

            MessageLink link = new MessageLink(
                    contactId, timestamp, topicId
            );

            sendRequest(new RevisionFetchTask(link));
        }
    }

    /**
     * Task builders start here: each wraps its arguments in a request object, calls send, execute
     * or buildRequest on it, and returns that Task, with results going to the given listener.
     */
    public Task updateAvatarFlag(MessageListener layer,long id,Optional<String> avatarId,boolean custom){
        IdTextFlagData data=new IdTextFlagData(id,avatarId,custom);
        return new RoomTagTask(layer,data).send();
    }

    public Task updateGroupName(MessageListener layer, long id, String name){
        ValueRequest data=new ValueRequest(id,name);
        return sendOrderRequest(layer,data);
    }

    /**
     * Goes through sendEditRoom, so the flag travels as ActiveFlagData in an EditRoomAction.
     */
    public Task setBlacklistEnabled(MessageListener layer,long id,boolean flag){
        ActiveFlagData data=new ActiveFlagData(id,flag);
        return sendEditRoom(layer,data);
    }

    public Task createChat(MessageListener layer, FilterBaseData data){
        return new CreateChatAction(layer,data).buildRequest();
    }

    public Task createChannel(MessageListener layer, OptionalFilterRequestData data){
        return new CreateRoomAction(layer,data).buildRequest();
    }

    public Task createDiscussion(MessageListener layer, OptionalFilterWithIdsRequestData data){
        return new CreateDiscussionAction(layer,data).buildRequest();
    }

    /**
     * Each disable method below has an enable partner that sends the same task class with the flag
     * true instead of false: RoomSettingTask, RoomBanTask, RoomInviteTask and RoomKickTask.
     */
    public Task disableRoomSetting(MessageListener layer,long roomId){
        IdFlagData data=new IdFlagData(roomId,false);
        return new RoomSettingTask(layer,data).send();
    }

    public Task disallowModifyGroupInfo(MessageListener layer,long roomId){
        IdVisibleData data=new IdVisibleData(roomId,false);
        return new RoomBanTask(layer,data).send();
    }

    public Task disableDestroyModel(MessageListener layer,long roomId){
        RoomMuteData data=new RoomMuteData(roomId,false);
        return new RoomInviteTask(layer,data).send();
    }

    public Task disallowMemberMicrophone(MessageListener layer,long roomId){
        ChannelPinData data=new ChannelPinData(roomId,false);
        return new RoomKickTask(layer,data).send();
    }

    public Task enableRoomSetting(MessageListener layer,long roomId){
        IdFlagData data=new IdFlagData(roomId,true);
        return new RoomSettingTask(layer,data).send();
    }

    public Task allowModifyGroupInfo(MessageListener layer,long roomId){
        IdVisibleData data=new IdVisibleData(roomId,true);
        return new RoomBanTask(layer,data).send();
    }

    public Task enableDestroyModel(MessageListener layer,long roomId){
        RoomMuteData data=new RoomMuteData(roomId,true);
        return new RoomInviteTask(layer,data).send();
    }

    public Task allowMemberMicrophone(MessageListener layer,long roomId){
        ChannelPinData data=new ChannelPinData(roomId,true);
        return new RoomKickTask(layer,data).send();
    }

    public Task fetchRoomInfo(MessageListener layer,GroupJoinRequest data){
        return new RoomInfoTask(layer,data).send();
    }

    public Task sendInvitation(MessageListener layer,TopicIdData data){
        return new InvitationTask(layer,data).send();
    }

    /**
     * Sends the new send limit in a ConversationRef; the cached limit is changed separately
     * through setGroupType.
     */
    public Task upgradeGroupLimit(MessageListener layer, long groupId, SendLimit sendLimit){
        ConversationRef ref=new ConversationRef(groupId,sendLimit);
        return new MusicRequest(layer,ref).execute();
    }

    public Task kickOutMembers(MessageListener layer,IdTextData data){
        return new BatchIdAction(layer,data).buildRequest();
    }

    /**
     * The mode value is passed into RidUserBanInput unchanged; liftMute takes only the two ids.
     */
    public Task muteMember(MessageListener layer, long groupId, long userId, int mode){
        RidUserBanInput input=new RidUserBanInput(groupId,userId,mode);
        return new ShortcutAction(layer,input).buildRequest();
    }

    public Task liftMute(MessageListener layer,long groupId,long userId){
        RidUserTargetInput input=new RidUserTargetInput(groupId,userId);
        return new BlockAction(layer,input).buildRequest();
    }

    public Task requestGroupCategories(MessageListener layer){
        return new RoomResultTask(layer).send();
    }

    public Task quitGroup(MessageListener layer,ChannelIdData data){
        return new ExitChannelAction(layer,data).buildRequest();
    }

    public Task transferGroupAndQuit(MessageListener layer, ItemModel data){
        return new ExitGroupAction(layer,data).buildRequest();
    }

    public Task dismissRoom(MessageListener layer,UserIdData data){
        return new RoomDismissTask(layer,data).send();
    }

    /**
     * Unlike most builders here, the listener comes last in the argument list; setGroupMessageTop
     * follows the same order.
     */
    public Task setAllowMemberInvite(long roomId,boolean isEnable,MessageListener layer){
        ActiveFlagRequest request=new ActiveFlagRequest(roomId,isEnable);
        return new RoomEditTask(layer,request).send();
    }

    public Task transferGroup(MessageListener layer, OptionalIdPairData data){
        return new UpdateCertAction(layer,data).buildRequest();
    }

    public Task updateGroupRemark(MessageListener layer,IdTitleData data){
        return new SendTextAction(layer,data).buildRequest();
    }

    public Task setGroupMessageTop(long id,boolean flag, MessageListener layer){
        EnabledIdData data=new EnabledIdData(id,flag);
        return new RoomPolicyTask(layer,data).send();
    }

    /**
     * Changes only the local cache: a known group gets the flag and is stored, an unknown id is
     * ignored.
     */
    public void setGroupSaveToContacts(long id,boolean flag){
        Optional<GroupInfo> group=getGroup(id);

        if(group.isPresent()) {
            GroupInfo info = group.get();
            info.setSaveToContacts(flag);
            dispatch(info);
        }
    }


    /**
     * Writes and dispatches only when the new limit differs from the cached one, so repeating the
     * same value causes no cache write; unknown ids are ignored.
     */
    public void setGroupType(long roomId,SendLimit type){
        Optional<GroupInfo> group=getGroup(roomId);
        if(group.isPresent()) {
            if(type!=group.get().getSendLimit()) {
                GroupInfo info = group.get();
                info.setSendLimit(type);
                dispatch(info);
            }
        }
    }

    /**
     * Dispatches only on an actual change of the hidden flag; unknown ids are ignored.
     */
    public void setGroupHidden(long id,boolean flag){
        Optional<GroupInfo> group=getGroup(id);
        if(group.isPresent()) {
            if(group.get().isHidden()!=flag) {
                GroupInfo info = group.get();
                info.setHidden(flag);
                dispatch(info);
            }
        }
    }


    /**
     * Writes the whole collection straight to the cache in one call, without the per-record
     * dispatch path.
     */
    public void saveGroups(Collection<GroupInfo> list){
        getGroupCache().putGroups(list);
    }

    /**
     * Stores the record in GroupInfoCache; the handlers and setters in this class change a record
     * and then call this so the change lasts.
     */
    public void dispatch(GroupInfo data) {
        getGroupCache().putGroup(data);
    }

    /**
     * Looks the group up directly in the cache and stores the owner argument through
     * setExpireTime; unknown ids are ignored. handleGroupSync is its caller in this class.
     */
    public void setGroupOwner(long id,long owner){
        Optional<GroupInfo> group=getGroupCache().findGroup(id);
        if(group.isPresent()) {
            GroupInfo info = group.get();
            info.setExpireTime(owner);
            getGroupCache().putGroup(info);
        }
    }

    /**
     * Unlike setGroupSaveToContacts, an unknown id creates a NormalGroup. The plain name and its encrypted
     * form are both stored, so they always change together.
     */
    public void setGroupName(long id,String name){
        Optional<GroupInfo> group=getGroup(id);
        GroupInfo info;
        if(!group.isPresent()) {
            info=new NormalGroup(id);
        } else {
            info = group.get();
        }
        info.setTitle(name);
        info.setEncryptedName(CipherHelper.encrypt(name));
        dispatch(info);
    }




    /**
     * Holder idiom: INSTANCE is built when this nested class is first used, which happens only in
     * getInstance.
     */
    private static class SingletonHolder {
        private static final GroupAgent INSTANCE = new GroupAgent();
    }

    /**
     * Protected accessors for shared singletons: getGroupDao backs getMemberStore and syncGroups,
     * getConfigStore backs getModelStore and the isSynced checks.
     */
    protected ConfigService getGroupDao() {
        return ConfigService.getInstance();
    }

    protected ContactFacade getContactFacade() {
        return ContactFacade.getInstance();
    }

    protected UnreadStateManager getConfigStore() {
        return UnreadStateManager.getInstance();
    }


    private GroupInfoCache getGroupCache() {
        return GroupInfoCache.getInstance();
    }


    /**
     * Order matters: persistGroupCreated caches the record and adds its id to the account's list
     * before ContactFacade handles the same notification, so the group is already stored and
     * listed by then.
     */
    private void handleGroupCreated(ConversationDetail notify) {
        persistGroupCreated(notify);
        getContactFacade().handleUpdate(notify);
    }

    /**
     * Fills a new or existing record from the notification. The creator is set to the current
     * user, which makes getGroupListByType build it as pinned. setGroupType also overwrites the
     * type of an existing record, which createGroup returns as is.
     */
    private void applyGroupCreated(ConversationDetail notify) {
        GroupInfo cachedGroup = createGroup(notify.getId(),notify.getGroupType());

        cachedGroup.setCreatorId(ChatHistoryStore.getInstance().getCurrentUserId());
        cachedGroup.setKind(notify.getKind());
        cachedGroup.setGroupType(notify.getGroupType());
        cachedGroup.setTitle(notify.getTitle());
        cachedGroup.setMemberCount(notify.getCount());
        cachedGroup.setAvatarUrl(notify.getAvatar());
        cachedGroup.setSubtitle(notify.getSubtitle());
        cachedGroup.setTimestamp(notify.getTimestamp());
        cachedGroup.setStarred(notify.isStarred());
        cachedGroup.setCreateTime(notify.getCreatedAt());
        cachedGroup.setUpdateTime(notify.getUpdatedAt());
        cachedGroup.setArchived(notify.isArchived());
        cachedGroup.setAllowBlacklist(notify.isAllowBlacklist()); // "ermab", the active flag

        dispatch(cachedGroup);
    }

    /**
     * Stores the record first, then adds its id through addMember, so getMemberIds lists the group
     * together with its cached data.
     */
    private void persistGroupCreated(ConversationDetail notify) {
        applyGroupCreated(notify);
        addMember(notify.getId());
    }

    /**
     * Optional.of rejects null, so the resolved URL, share URL and hash must all be non-null, or a
     * NullPointerException ends the update before dispatch. An unknown topic id creates the group.
     */
    private void handleGroupInfo(TextForm notify) {
        long groupId = notify.getSource().getTopicId();
        GroupInfo cachedGroup = getOrCreateGroup(groupId);

        cachedGroup.setFormattedNickname(Optional.of(notify.getResolvedUrl()));
        cachedGroup.setShareUrl(Optional.of(notify.getShareUrl()));
        cachedGroup.setText(Optional.of(notify.getHash()));

        dispatch(cachedGroup);
    }

    /**
     * Ignores unknown groups and notifications without a value; otherwise stores the plain value
     * and its encrypted form together, so they always match.
     */
    private void handleGroupMember(StickerBinding notify) {
        ValueRequest data = notify.getSource();

        long groupId = data.time();
        Optional<GroupInfo> groupOptional = getGroup(groupId);

        if (!groupOptional.isPresent()) {
            return;
        }
        if (!data.hasValue()) {
            return;
        }
        GroupInfo ref = groupOptional.get();

        ref.setValue(data.getValue());
        ref.setEncryptedValue(CipherHelper.encrypt(data.getValue()));
        dispatch(ref);
    }

    /**
     * Returns without a write when the active flag already equals allowBlacklist, so a repeated
     * notification does not rewrite the cache; unknown groups are ignored.
     */
    private void handleGroupStatus(InboxBinding notify) {
        ActiveFlagData data = notify.getSource();

        long groupId = data.time();
        Optional<GroupInfo> groupOptional = getGroup(groupId);

        if (!groupOptional.isPresent()) {
            return;
        }

        GroupInfo ref = groupOptional.get();

        if (data.getActive() == ref.isAllowBlacklist()) {
            return;
        }
        ref.setAllowBlacklist(data.getActive()); // "ermab", the blacklist switch
        dispatch(ref);
    }

    /**
     * Unknown groups are ignored; only the introduction (the description "yxroom/edt" sent) is changed.
     */
    private void handleGroupTitle(ConfigRef notify) {
        NameData data = notify.getSource();

        long targetId = data.time();
        Optional<GroupInfo> groupOptional = getGroup(targetId);

        if (!groupOptional.isPresent()) {
            return;
        }

        GroupInfo ref = groupOptional.get();

        ref.setDescription(data.getDescription());

        dispatch(ref);
    }

    /**
     * Unknown groups are ignored; for a known group only the level changes before dispatch.
     */
    private void handleGroupNotice(ProfileRef notify) {
        LevelData data = notify.getSource();

        long groupId = data.time();
        Optional<GroupInfo> groupOptional = getGroup(groupId);

        if (!groupOptional.isPresent()) {
            return;
        }

        GroupInfo ref = groupOptional.get();

        ref.setLevel(data.getLevel());

        dispatch(ref);

    }

    /**
     * The target id of the restriction is used as the group id and its duration as the value.
     * Durations 0 and 1 are stored unchanged; anything above 1 is an offset from server time,
     * e.g. duration 30 stores server time + 30.
     */
    private void handleGroupSync(ChatSourceHolder notify) {
        Restriction restriction = notify.getSource();

        long guid = restriction.getTargetId();
        int etype = restriction.getDuration();
        // values above 1 are offsets added to the server time
        setGroupOwner(guid, etype > 1 ? NetUtils.getServerTime() + etype : etype);
    }

    /**
     * Reached only for failed notifications. Results 1002, 1005 and 1007 remove the group from the
     * account's list; any other result leaves it in place.
     */
    private void handleGroupKicked(TargetRef notify) {
        switch (notify.getResult()) {
            case 1002:
            case 1005:
            case 1007:
                break;
            default:
                return;
        }
        long groupId = notify.getTarget().getId();
        removeMember(groupId);
    }

    /**
     * Same result codes and removal as handleGroupKicked, with the id read from the source.
     */
    private void handleGroupLeft(SourceRef notify) {
        switch (notify.getResult()) {
            case 1002:
            case 1005:
            case 1007:
                break;
            default:
                return;
        }
        long groupId = notify.getSource().getId();
        removeMember(groupId);
    }

    /**
     * Public wrapper around removeMember; both leave and kick events call it on success.
     */
    public void removeGroupLocal(long groupId) {
        removeMember(groupId);
    }

    /**
     * Shared by updateGroupName; the ValueRequest pairs the group id with the new name.
     */
    private Task sendOrderRequest(MessageListener layer, ValueRequest data){
        return new OrderRequest(layer,data).execute();
    }

    /**
     * Shared by setBlacklistEnabled.
     */
    private Task sendEditRoom(MessageListener layer,ActiveFlagData data){
        return new EditRoomAction(layer,data).buildRequest();
    }
    public Task updateGroupIntroduction(MessageListener layer, NameData data){
        return new GroupRequest(layer,data).execute();
    }

    public Task updateClassification(MessageListener layer, LevelData data){
        return new ContactRequest(layer,data).execute();
    }

    public Task editProfile(MessageListener layer, VisibleFlagData data){
        return new EditProfileAction(layer,data).buildRequest();
    }

    public Task requestMessage(MessageListener layer, FlagRequest data){
        return new MessageRequest(layer,data).execute();
    }

    public Task editSetting(MessageListener layer, MutedFlagData data){
        return new EditSettingAction(layer,data).buildRequest();
    }

    public Task updateJoinWay(MessageListener layer, CountData data){
        return new ProfileRequest(layer,data).execute();
    }

    public Task setAnonymousChat(MessageListener layer, EnabledFlagData data){
        return new EditGroupAction(layer,data).buildRequest();
    }

    public Task addAreaCodes(MessageListener layer, PageResult data){
        return new RoomStreamTask(layer,data).send();
    }

    public Task fetchAreaCodes(MessageListener layer, TimestampHolder holder){
        return new NoticeRequest(layer,holder).execute();
    }

    public Task removeAreaCodes(MessageListener layer, RidVidDelInput data){
        return new ReadSyncAction(layer,data).buildRequest();
    }

    public Task joinRoom(MessageListener layer,long id){
        return new RoomJoinTask(layer,id).send();
    }

    public Task addAnnouncement(MessageListener layer,RidDetailRawInput data){
        return new RoomNoticeTask(layer,data).send();
    }

    public Task editAnnouncement(MessageListener layer, ExtendedQuery query){
        return new ShareRequest(layer,query).execute();
    }

    public Task loadAnnouncements(MessageListener layer,long id){
        return new SettingRequest(layer,new ObjectIdData(id)).execute();
    }

    public Task loadPublishedAnnouncement(MessageListener layer, long groupId){
        return new DeviceRequest(layer,new ItemIdData(groupId)).execute();
    }

    public Task fetchBlacklist(MessageListener layer, PagedCounter counter){
        return new FeedRequest(layer,counter).execute();
    }

    public Task removeBlacklistMember(MessageListener layer,RidTargetUserInput data){
        return new RoomRequest(layer,data).execute();
    }

    public Task updateExpireTime(MessageListener layer,OtherIdData data){
        return new RoomNasTask(layer,data).send();
    }

    public Task editChannel(MessageListener layer, EditableProfileData data){
        return new ClearConversationAction(layer,data).buildRequest();
    }

    /**
     * The pair is built with rid first and id second, the reverse of the parameter order;
     * deleteAnnouncement likewise puts groupId first.
     */
    public Task sendRoomSnr(MessageListener layer,long id,long rid){
        ResourceIdPair pair=new ResourceIdPair(rid,id);
        return new RoomSnrTask(layer,pair).send();
    }

    public Task deleteAnnouncement(MessageListener layer,long announcementId,long groupId){
        ResourceIdPair pair=new ResourceIdPair(groupId,announcementId);
        return new MessageForwardAction(layer,pair).buildRequest();
    }

    /**
     * PairFlagData takes gid first, then the announcement id and the flag.
     */
    public Task updateAnnouncementTop(MessageListener layer,long id,long gid,boolean flag) {
        PairFlagData pair=new PairFlagData(gid,id,flag);
        return new GroupTask(layer,pair).send();
    }

    public Task updateGroupNameAndAvatar(MessageListener layer,long gid,Optional<String> avatarId,String name){
        IdTextLabelData data=new IdTextLabelData(gid,avatarId,name);
        return new RoomMemberTask(layer,data).send();
    }


    /**
     * An unknown id answers with EmptyGroup's isBanned, as the other EmptyGroup fallbacks do.
     */
    public final boolean isBlocked(long groupId) {
        GroupInfo info = getGroup(groupId).or(EmptyGroup.getInstance());
        return info.isBanned();

    }

    /**
     * Sends nothing while the current account is not marked synced; once it is, each call sends a
     * GroupListFetchTask with a fresh hint from RoomInfoFactory.
     */
    private void fetchGroupList() {
        boolean isSynced = getConfigStore().isSynced(getCurrentId());
        if (isSynced) {
            MessageBatch hint = RoomInfoFactory.createGroupInfo();

            sendRequest(new GroupListFetchTask(hint));
        }
    }

}

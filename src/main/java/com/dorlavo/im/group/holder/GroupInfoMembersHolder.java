/*
 * Fills a group-info section with an invite entry followed by up to five member rows, then asks
 * ChatFacade for the online status of every member except the current user and updates the
 * matching rows when the request succeeds. bindMembers drives this: it stores the members and the
 * group id, rebuilds the rows, then requests the statuses. Taps on the more, invite and member
 * views are passed to the Listener, and release cancels the pending status request. Each row's
 * MemberViewHolder shows the name, avatar, role badge, status and remaining mute time.
 */
package com.dorlavo.im.group.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.wallet.session.ItemListState;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.Task;
import com.dorlavo.im.R;
import com.dorlavo.im.group.GroupPermissions;
import com.dorlavo.im.group.model.ChatMember;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoMembersHolder extends BaseGroupHolder {

    private List<ChatMember> members;
    private LinearLayout membersContainer;
    private List<MemberViewHolder> memberHolders;
    private TextView countText;
    private ImageView moreIcon;
    private View moreView;
    private Listener listener;
    private long groupId;
    /**
     * Holds the latest status request; each bindMembers with at least one id replaces it, and
     * release cancels the one held.
     */
    Task memberSubscription;

    public GroupInfoMembersHolder(View rootView, Activity activity, GroupType groupType, Listener listener) {
        super(rootView, activity, groupType);

        this.listener = listener;

        memberHolders = new ArrayList<>();

        // Views must be found before bindListeners attaches the click handler to moreView.
        findViews();
        bindListeners();
    }

    protected void findViews() {
        countText = (TextView) rootView.findViewById(R.id.tvGroupInfoNumber);
        moreIcon = (ImageView) rootView.findViewById(R.id.ivGroupMemberMore);
        moreView = rootView.findViewById(R.id.rlGroupMemberMore);
        membersContainer = (LinearLayout) rootView.findViewById(R.id.llGroupInfoMembers);
    }

    private void bindListeners() {
        moreView.setOnClickListener(view -> {
            // Repeated taps in quick succession are ignored.
            if (!AppUtils.isNotRapidClick()) {
                return;
            }
            if (listener != null) {
                listener.onMoreClick();
            }
        });
    }

    @Override
    public void release() {
        super.release();

        if (memberSubscription != null) {
            memberSubscription.cancel();
        }
    }

    public void bindMembers(GroupInfo groupInfo, List<ChatMember> groupMembers) {
        // Binding is skipped once the activity is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.members = groupMembers;
        // groupId comes from groupInfo.time() and is set before the rows are built, because each
        // row's badge and mute lookups read it.
        this.groupId = groupInfo.time();
        // Rows are built before the status request because applyMemberStatus can only update
        // members that already have a holder.
        showInvitedMembers(groupMembers);
        loadMemberStatus();
    }

    private void showInvitedMembers(List<ChatMember> groupInfo) {

        if (membersContainer == null || groupInfo == null) return;

        // Clears the old views and holders so that binding again does not duplicate rows.
        membersContainer.removeAllViews();
        memberHolders.clear();
        LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        View inviteView = View.inflate(activity, R.layout.item_group_member_invite, null);
        inviteView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onInviteClick();
            }
        });

        membersContainer.addView(inviteView, fillParams);

        // at most five member avatars follow the invite entry
        int count = groupInfo.size() > 5 ? 5 : groupInfo.size();

        // Example: eight members give five rows, and three members give three rows.
        for (int i = 0; i < count; i++) {
            MemberViewHolder memberViewHolder = new MemberViewHolder();
            ChatMember member = groupInfo.get(i);
            View memberView = View.inflate(activity, R.layout.item_group_member_avatar, null);
            memberViewHolder.bindViews(memberView);
            memberViewHolder.bindMember(member);

            memberHolders.add(memberViewHolder);
            membersContainer.addView(memberView, fillParams);
        }
    }

    private void loadMemberStatus() {
        // The ids cover every member except the current user, not just the five shown; a status
        // for a member without a row finds no holder and is skipped.
        List<String> goalIds = getOnlineMemberIds();

        if (!goalIds.isEmpty()) {
            memberSubscription = ChatFacade.getInstance().fetchOnlineStatus(groupId, goalIds, response -> {
                if (response.isSuccess()) {
                    // Only a successful response is read, cast to ItemListState for its status
                    // list; a failed one leaves the rows unchanged.
                    ItemListState s = (ItemListState) response;

                    applyMemberStatus(s.getStatuses());
                }
            });
        }
    }

    private void applyMemberStatus(ImmutableList<FlaggedEvent> status) {
        if (null == status || status.isEmpty()) {
            return;
        }
        // The response can arrive after the screen has closed, so a finishing activity stops the
        // update.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Each status is matched by user id against the visible holders, and the inner loop stops
        // at the first match.
        for (int j = 0; j < status.size(); j++) {
            FlaggedEvent onlineStatus = status.get(j);
            for (int i = 0; i < memberHolders.size(); i++) {
                MemberViewHolder holder = memberHolders.get(i);
                if (onlineStatus.getId() != holder.member.getUserId()) {
                    continue;
                }
                // The remark, last-seen time and status value are stored on the member itself; the
                // status value is kept as a decimal string because bindStatus compares the alias
                // against OnlineState values in that form.
                holder.member.setRemark(onlineStatus.getRemark());
                holder.member.setTargetId(onlineStatus.getLastSeen());
                holder.member.setAlias(onlineStatus.getStatus().getValue() + "");
                // Bots keep the bot label instead of an online state.
                if (holder.member.getType() == AccountProfile.AccountType.BOT) {
                    holder.statusView.setText(R.string.bot);
                } else {
                    holder.bindStatus();
                }
                break;
            }
        }
    }

    // every member except the current user
    private List<String> getOnlineMemberIds() {
        // With no members an empty list comes back, and loadMemberStatus then sends no request.
        List<String> ids = new ArrayList<>();
        if (members == null || members.isEmpty()) {
            return ids;
        }
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getUserId() == ChatHistoryStore.getInstance().getCurrentUserId()) {
                continue;
            }
            ids.add(members.get(i).getUserId() + "");
        }
        return ids;
    }

    /**
     * Holds one member row's views and fills them from a ChatMember; bindViews must run before
     * bindMember.
     */
    private class MemberViewHolder {
        View itemView;
        CustomRoundImage avatar;
        TextView statusView;
        TextView nameView;
        TextView muteView;
        TextView ownerFlag;
        public ChatMember member;

        public void bindViews(View itemView) {
            this.itemView = itemView;
            this.avatar = (CustomRoundImage) itemView.findViewById(R.id.ivGroupMemberAvatar);
            this.statusView = (TextView) itemView.findViewById(R.id.tvGroupMemberStatus);
            this.nameView = (TextView) itemView.findViewById(R.id.tvGroupMemberName);
            this.muteView = (TextView) itemView.findViewById(R.id.tvMute);
            ownerFlag = (TextView) itemView.findViewById(R.id.tvGroupOwnerFlag);
        }

        public void bindMember(ChatMember member) {
            this.member = member;
            // The member's own display name wins when it is not empty; otherwise the name comes
            // from RequestDispatcher for the user id.
            String name = RequestDispatcher.getInstance().getDisplayName(member.getUserId());
            if (!TextUtils.isEmpty(member.getDisplayName())) {
                name = member.getDisplayName();
            }
            this.avatar.loadUrlWithName(member.getChat().getTitle(), name);

            if (member.getType() == AccountProfile.AccountType.BOT) {
                statusView.setText(R.string.bot);
            } else {
                bindStatus();
            }
            nameView.setText(name);

            // The member is stored in the tag, and the click handler reads it back from there.
            itemView.setTag(member);
            itemView.setOnClickListener(view -> {
                ChatMember chatMember = (ChatMember) itemView.getTag();
                if (listener != null) {
                    listener.onMemberClick(chatMember, groupType);
                }
            });

            // Badge precedence: owner, then isBlockedBy (super admin), then isPinnedIn (admin),
            // else hidden. An owner's label depends on the group type: creator for channels, empty
            // text for discussion groups, the owner flag otherwise.
            if (GroupInfoFacade.getInstance().isGroupOwner(groupId, member.getUserId())) {
                ViewMediaUtils.setViewsVisible(true, new View[]{ownerFlag});
                if (groupType == GroupType.CHANNEL_GROUP) {
                    ownerFlag.setText(R.string.creator);
                } else if (groupType == GroupType.DISCUSS_GROUP) {
                    ownerFlag.setText("");
                } else {
                    ownerFlag.setText(R.string.group_owner_flag);
                }
            } else if (GroupInfoFacade.getInstance().isBlockedBy(groupId, member.getUserId())) {
                ViewMediaUtils.setViewsVisible(true, new View[]{ownerFlag});
                ownerFlag.setText(R.string.super_admin);
            } else if (GroupInfoFacade.getInstance().isPinnedIn(groupId, member.getUserId())) {
                ViewMediaUtils.setViewsVisible(true, new View[]{ownerFlag});
                ownerFlag.setText(R.string.admin);
            } else {
                ViewMediaUtils.setViewsVisible(false, new View[]{ownerFlag});
            }

            // remaining mute time; channels never show it
            long mute;
            if (groupType == GroupType.CHANNEL_GROUP) {
                mute = 0;
            } else {
                // Remaining mute is the mute end time minus the server time in milliseconds.
                // Example: an end time 90 minutes ahead gives 5,400,000.
                long curTime = NetUtils.getServerTime();
                mute = GroupInfoFacade.getInstance().getForbidChatEndTime(groupId, member.getUserId()) - curTime;
            }
            if (mute > 0) {
                // && binds tighter than ||, so the mute time shows whenever isJoinAllowed holds,
                // or when isAdmin holds and the muted member is not pinned (admin).
                if (GroupPermissions.isJoinAllowed(groupId) || GroupPermissions.isAdmin(groupId) && !GroupInfoFacade.getInstance().isPinnedIn(groupId, member.getUserId())) {
                    muteView.setVisibility(View.VISIBLE);
                    muteView.setText(formatMuteTime(mute));
                } else {
                    muteView.setVisibility(View.GONE);
                }
            } else {
                muteView.setVisibility(View.GONE);
            }
        }

        /**
         * Precedence: the current user always shows online; then a checked member shows online;
         * then the alias picks "recently" or "long time"; otherwise the relative time from
         * getTargetId is shown.
         */
        private void bindStatus() {
            if (member.getUserId() == ChatHistoryStore.getInstance().getCurrentUserId()) {
                statusView.setText(R.string.chat_state_online);
                statusView.setTextColor(activity.getResources().getColor(R.color.common_main_theme));
            } else {
                if (member.isChecked()) {
                    statusView.setText(activity.getString(R.string.chat_state_online));
                    statusView.setTextColor(activity.getResources().getColor(R.color.common_main_theme));
                } else {
                    if (TextUtils.equals(member.getAlias(), OnlineState.BEEN_ONLINE_RECENTLY.getValue() + "")) {
                        statusView.setText(activity.getString(R.string.been_online_recently));
                        statusView.setTextColor(activity.getResources().getColor(R.color.color_999999));
                    } else if (TextUtils.equals(member.getAlias(), OnlineState.NOT_ONLINE_FOR_A_LONG_TIME.getValue() + "")) {
                        statusView.setText(activity.getString(R.string.not_online_for_a_long_time));
                        statusView.setTextColor(activity.getResources().getColor(R.color.color_999999));
                    } else {
                        statusView.setText(TimeFormatUtil.formatRelativeTime(activity.getResources(), member.getTargetId()));
                        statusView.setTextColor(activity.getResources().getColor(R.color.color_999999));
                    }
                }
            }
        }

        // only durations shorter than a day are formatted
        private String formatMuteTime(long mute) {
            StringBuilder sb = new StringBuilder();

            // A day or more returns an empty string. Example: 5,400,000 gives hour 1 and minute
            // 30, so the text is the hour part followed by the minute format.
            if (mute > 0 && mute < 24 * 60 * 60 * 1000) {
                long hour = mute / 3600000;
                int minute = (int) ((mute % 3600000) / 60000);
                if (hour > 0) {
                    sb.append(hour).append(activity.getString(R.string.hour));
                }
                // The minute part is always appended, so 3,600,000 gives one hour and 0 minutes.
                sb.append(activity.getString(R.string.time_passed_after_than_an_hour_format, minute));
            }

            return sb.toString();
        }
    }

    /**
     * Receives this section's taps; the holder calls it only when a listener was given.
     */
    public interface Listener {
        void onMemberClick(ChatMember memberChat, GroupType groupType);

        void onMoreClick();

        void onInviteClick();
    }
}

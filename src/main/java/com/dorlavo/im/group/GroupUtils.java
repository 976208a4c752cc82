/*
 * Group helpers built on GroupInfoFacade for roles and mute state, with the current user id taken
 * from ChatHistoryStore. They cover int-backed enums for entry source and mute length, a
 * mute-length picker and intent builders for the group detail screens. Others decide whether the
 * user may forward messages, merge, filter and update member lists, convert ids to and from comma
 * strings, and open a group by id. createNetworkGroupIntent passes its thread through the static
 * pendingThreadDetail. openGroupById relies on this when it falls back to the network detail
 * screen.
 */
package com.dorlavo.im.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.google.common.collect.ImmutableList;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.EmptyGroup;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.f.o.a.b.b.a.holder.FlaggedEvent;
import com.lanvevo.f.o.a.b.b.a.holder.ThreadDetail;
import com.lanvevo.f.o.a.b.b.b.query.GroupJoinRequest;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.membership.MemberProfile;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.datamodel.a.Timed;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.RoundCancelNoTitleDialog;
import com.dorlavo.im.group.model.ChatMember;
import com.dorlavo.im.launch.Callback;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.ArrayList;
import java.util.List;

public class GroupUtils {

	/**
	 * from returns UNKWON for any value not listed, e.g. from(9).
	 */
	public enum EntrySource {
		UNKWON(-1),
		SEARCH(0),
		CARD(1),
		SCAN(2),
		LINK(3);
		private final int value;
		private EntrySource(int value){
			this.value = value;
		}
		public static EntrySource from(int value) {
			for (EntrySource e : EntrySource.values()) {
				if(e.getValue() == value){
					return e;
				}
			}
			return UNKWON;
		}

		public int getValue() {
			return value;
		}
	}
	/**
	 * Each constant holds its length in hours; from matches on that count and falls back to
	 * ONE_HOUR, so from(2) gives ONE_HOUR.
	 */
	public enum MuteDuration {
		ONE_HOUR(1),
		FIVE_HOUR(5),
		TWELVE_HOUR(12),
		ONE_DAY(24),
		THREE_DAY(72),
		ONE_WEEK(168);

		private final int hours;
		private MuteDuration(int hours){
			this.hours = hours;
		}
		public static MuteDuration from(int value) {
			for (MuteDuration e : MuteDuration.values()) {
				if(e.getValue() == value){
					return e;
				}
			}
			return ONE_HOUR;
		}

		public int getValue() {
			return hours;
		}
	}
	
	/**
	 * Lists only durations strictly longer than time, in hours. Time 12 offers one day, three days
	 * and one week, because 12 is not below twelve. At 168 or more, a toast appears and the dialog
	 * is never shown.
	 */
	public static void showMuteDialog(final Activity activity, final Callback<Integer> callback, long time){
		final AlertListDialog listDialog = new AlertListDialog(activity);
		// The callback gets the row position, not hours, so with time 12 position 0 means one day;
		// mapping it back needs the same time value.
		listDialog.setOnItemClickListener((position, item, value) -> {
			if (callback != null) {
				callback.accept(position);
			}
			listDialog.dismiss();
		});
		listDialog.clear();
		if (time >= MuteDuration.ONE_WEEK.getValue()) {
			ToastUtil.showToastResource(activity, R.string.expire_time_reach_max_limit);
		} else {
			if (time < MuteDuration.ONE_HOUR.getValue()) {
				listDialog.addItemWithValue(SettingItemType.HAVE_CHECK_ICON, activity.getString(R.string.talking_1_hour),MuteDuration.ONE_HOUR.getValue());
			}
			if (time < MuteDuration.FIVE_HOUR.getValue()) {
				listDialog.addItemWithValue(SettingItemType.HAVE_CHECK_ICON, activity.getString(R.string.talking_5_hour),MuteDuration.FIVE_HOUR.getValue());
			}
			if (time < MuteDuration.TWELVE_HOUR.getValue()) {
				listDialog.addItemWithValue(SettingItemType.HAVE_CHECK_ICON, activity.getString(R.string.talking_12_hour),MuteDuration.TWELVE_HOUR.getValue());
			}
			if (time < MuteDuration.ONE_DAY.getValue()) {
				listDialog.addItemWithValue(SettingItemType.HAVE_CHECK_ICON, activity.getString(R.string.talking_1_day),MuteDuration.ONE_DAY.getValue());
			}
			if (time < MuteDuration.THREE_DAY.getValue()) {
				listDialog.addItemWithValue(SettingItemType.HAVE_CHECK_ICON, activity.getString(R.string.talking_3_day),MuteDuration.THREE_DAY.getValue());
			}
			if (time < MuteDuration.ONE_WEEK.getValue()) {
				listDialog.addItemWithValue(SettingItemType.HAVE_CHECK_ICON, activity.getString(R.string.talking_1_week),MuteDuration.ONE_WEEK.getValue());
			}
			listDialog.show();
		}
	}
	
	/**
	 * DISCUSS_GROUP and CHANNEL_GROUP get their own detail screens, and every other type gets the
	 * general one. Icon coordinates are added only when at least one is non-zero, so (0, 0) is
	 * never sent.
	 */
	public static Intent createGroupDetailIntent(Activity activity,long groupId, float iconX, float iconY, GroupType type, long messageTime){
		Intent intent = null;
		switch (type) {
		case DISCUSS_GROUP:
			intent = new Intent(activity, TalkingGroupDetailActivity.class);
			break;
		case CHANNEL_GROUP:
			intent = new Intent(activity, ChannelGroupDetailActivity.class);
			break;
		default:
			intent = new Intent(activity, GroupDetailActivity.class);
			break;
		}
		intent.putExtra("INTENT_KEY_GROUPID", groupId);
		intent.putExtra("CHAT_LIST_EARLIEST_CURSOR", messageTime);
		if (iconX != 0 || iconY != 0) {
			intent.putExtra("INTENT_ICON_X", iconX);
			intent.putExtra("INTENT_ICON_Y", iconY);
		}
		return intent;
	}

	/**
	 * The same check with refusal dialogs turned on.
	 */
	public static boolean canForwardMessage(Activity activity, long groupId) {
		return canForwardMessageWithTip(activity, groupId, true);
	}
	
	/**
	 * An EmptyGroup always allows forwarding. A channel allows it only for its owner, an admin or
	 * a manager. A normal group allows it for the owner; for a manager, only while the user is not
	 * muted; otherwise only when neither the user nor the whole group is muted. All other types
	 * allow it. When hasTip is true, each refusal shows a dialog.
	 */
	public static boolean canForwardMessageWithTip(Activity activity, long groupId, boolean hasTip) {
		GroupInfo info = GroupInfoFacade.getInstance().getSessionOrDefault(groupId);
		if (info instanceof EmptyGroup) {
			return true;
		}
		long currentUserId = ChatHistoryStore.getInstance().getCurrentUserId();
		boolean isAdmin = GroupInfoFacade.getInstance().isPinnedIn(groupId, currentUserId);
		boolean isOwner = GroupInfoFacade.getInstance().isGroupOwner(groupId, currentUserId);
		boolean isManager = GroupInfoFacade.getInstance().isBlockedBy(groupId, currentUserId);
		if (info.getGroupType() == GroupType.CHANNEL_GROUP) {
			if (isOwner || isAdmin || isManager) {
				return true;
			}
			if (hasTip) {
				showMessageDialog(activity, activity.getString(R.string.channel_group_can_not_forward_message));
			}
			return false;
		} else if (info.getGroupType() == GroupType.NORMAL_GROUP) {
			if (isOwner) {
				return true;
			}
			// Mute state is read only for normal groups, and only once the owner case has
			// returned.
			boolean isSelfMuted = GroupInfoFacade.getInstance().isChatForbidden(groupId, currentUserId);
			boolean isAllMuted = info.isShowInList();
			if (isManager) {
				if (isSelfMuted) {
					if (hasTip) {
						showMessageDialog(activity, activity.getString(R.string.group_can_not_forward_message));
					}
					return false;
				}
				return true;
			}
			if (isSelfMuted || isAllMuted) {
				if (hasTip) {
					showMessageDialog(activity, activity.getString(R.string.group_can_not_forward_message));
				}
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The window background is made fully transparent; the single OK button only dismisses the
	 * dialog.
	 */
	private static void showMessageDialog(Activity activity, String message) {
		RoundCancelNoTitleDialog dialog = new RoundCancelNoTitleDialog(activity);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		dialog.setMessageText(message);
		dialog.setCancelButton(activity.getString(R.string.ok), v -> {
			dialog.dismiss();
		});
		dialog.show();
	}
	
	/**
	 * The thread is handed over through the static field pendingThreadDetail, not the intent; the
	 * receiver reads it from there, and each call overwrites it.
	 */
	public static Intent createNetworkGroupIntent(Activity activity, long groupId, GroupType gType, ThreadDetail thread, EntrySource source) {
		Intent iGroupDetailActivity = new Intent(activity, NetworkGroupDetailActivity.class);
		iGroupDetailActivity.putExtra("INTENT_KEY_GROUPID", groupId);
		iGroupDetailActivity.putExtra("INTENT_KEY_GROUPTYPE", gType.getValue());
		iGroupDetailActivity.putExtra("INTENT_KEY_FROM", source.getValue());
		pendingThreadDetail = thread;
		return iGroupDetailActivity;
	}
	/**
	 * Static, so one value is shared by all callers. Only createNetworkGroupIntent writes it and
	 * nothing in this class clears it, so it holds until the next call replaces it.
	 */
	public static ThreadDetail pendingThreadDetail = null;

	// Appends the new members whose id is not yet present in the list.
	public static List<ChatMember> mergeMembersById(List<ChatMember> members, List<ChatMember> newMembers) {
		// A null list is replaced by a new one; otherwise the given list is changed in place and
		// returned. Matching is by time() against the growing list, so two new members with the
		// same time() add only the first.
		if (members == null) {
			members = new ArrayList<>();
		}
		if (newMembers != null && !newMembers.isEmpty()) {
			for (int i = 0; i < newMembers.size(); i++) {
				ChatMember newMember = newMembers.get(i);
				boolean exists = false;
				for (int j = 0; j < members.size(); j++) {
					if (members.get(j).time() == newMember.time()) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					members.add(newMember);
				}
			}
		}
		return members;
	}

	/**
	 * One ChatMember per profile, in the same order.
	 */
	public static List<ChatMember> convertToMemberItems(List<MemberProfile> memberProfiles) {
		List<ChatMember> memberItems = new ArrayList<>();
		for (MemberProfile MemberProfile : memberProfiles) {
			ChatMember memberItem = new ChatMember(MemberProfile);
			memberItems.add(memberItem);
		}
		return memberItems;
	}
	/**
	 * Returns every member's time() except the current user's as decimal strings, e.g. 42 gives
	 * "42"; null or empty input gives an empty list.
	 */
	public static List<String> getOtherMemberIds(List<? extends Timed> members) {
		List<String> idList = new ArrayList<>();
		if (null != members && !members.isEmpty()) {
			for (int i = 0; i < members.size(); i++) {
				if (members.get(i).time() != ChatHistoryStore.getInstance().getCurrentUserId()) {
					String memberId = String.valueOf(members.get(i).time());
					idList.add(memberId);
				}
			}
		}
		return idList;
	}
	/**
	 * For each presence entry, the first member with a matching time() gets its alias, remark and
	 * target id set, and the scan moves to the next entry. The current user's item is marked
	 * checked whenever the scan reaches it and never takes presence data. An empty status list
	 * changes nothing. sortByName breaks ties on getTargetId.
	 */
	public static void updateMemberPresence(List<ChatMember> memberItems, ImmutableList<FlaggedEvent> onlineStatus) {
		for (int i = 0; i < onlineStatus.size(); i++) {
			FlaggedEvent memberPresence = onlineStatus.get(i);
			for (int j = 0; j < memberItems.size(); j++) {
				ChatMember memberItem = memberItems.get(j);
				if (memberItem.time() == ChatHistoryStore.getInstance().getCurrentUserId()) {
					memberItem.setChecked(true);
					continue;
				}
				if (memberItem.time() == memberPresence.getId()) {

					// Any other status leaves the alias unchanged.
					switch (memberPresence.getStatus()) {
						case BEEN_ONLINE_RECENTLY:
							memberItem.setAlias(AppUtils.getStringRes(R.string.been_online_recently));
							break;
						case NOT_ONLINE_FOR_A_LONG_TIME:
							memberItem.setAlias(AppUtils.getStringRes(R.string.not_online_for_a_long_time));
							break;
					}

					memberItem.setRemark(memberPresence.getRemark());
					memberItem.setTargetId(memberPresence.getLastSeen());

					break;
				}
			}
		}
	}
	/**
	 * Returns the input itself when it is null or empty or the role is NORMAL; otherwise it builds
	 * a new list. The current user is always left out. SUPER_ADMIN also leaves out the owner and
	 * super managers. ADMIN leaves out the owner and both manager tiers and, in channel groups,
	 * any member whose account type is not GENERAL. OWNER leaves out only the current user.
	 */
	public static <T extends  Timed>List<T> filterSelectableMembers(List<T> members, long groupId, GroupType type, GroupMemberSorter.MemberRole managerType) {
		if (members == null || members.isEmpty() || managerType == GroupMemberSorter.MemberRole.NORMAL) {
			return members;
		}

		List<T> selectableMembers = new ArrayList<>();
		long ownerId = GroupInfoFacade.getInstance().getGroupOwnerId(groupId);
		List<Long> superManagerIds = GroupInfoFacade.getInstance().getRelatedIds(groupId);
		List<Long> managerIds = GroupInfoFacade.getInstance().getLongIds(groupId);
		long myId = ChatHistoryStore.getInstance().getCurrentUserId();
		// Null id lists become empty so the contains checks below need no guard.
		if (superManagerIds == null) {
			superManagerIds = new ArrayList<>();
		}
		if (managerIds == null) {
			managerIds = new ArrayList<>();
		}
		for (int i = 0; i < members.size(); i++) {
			T member = members.get(i);
			long memberId = member.time();
			if (member.time() == myId) {
				continue;
			}
			if (managerType == GroupMemberSorter.MemberRole.SUPER_ADMIN && (memberId == ownerId || superManagerIds.contains(memberId))) {
				continue;
			}
			if (managerType == GroupMemberSorter.MemberRole.ADMIN && (memberId == ownerId || superManagerIds.contains(memberId) || managerIds.contains(memberId))) {
				continue;
			}

			if (managerType == GroupMemberSorter.MemberRole.ADMIN && type == GroupType.CHANNEL_GROUP && (
					(member instanceof ChatMember && ((ChatMember) member).getType() != AccountProfile.AccountType.GENERAL) ||
							(member instanceof MemberProfile && ((MemberProfile) member).getRole() != AccountProfile.AccountType.GENERAL))) {
				continue;
			}

			selectableMembers.add(member);
		}
		members = selectableMembers;
		return members;
	}

	/**
	 * Joins ids with bare commas: [1, 2, 3] gives "1,2,3"; null or empty gives "".
	 */
	public static String joinLongIds(List<Long> ids) {
		StringBuilder builder = new StringBuilder();

		if (ids == null || ids.isEmpty()) {
			return builder.toString();
		}

		for (int i = 0; i < ids.size(); i++) {
			builder.append(ids.get(i)).append(",");
		}
		// Removes the comma left after the last id.
		builder.deleteCharAt(builder.length() - 1);
		return builder.toString();
	}

	/**
	 * Reverses joinLongIds, logging and skipping segments that fail to parse. "1,,x,3" gives [1,
	 * 3], because the empty segment and "x" both throw NumberFormatException.
	 */
	public static List<Long> splitLongIds(String ids) {
		List<Long> idLongs = new ArrayList<>();
		if (ids == null || ids.isEmpty()) {
			return idLongs;
		}
		String[] items = ids.split(",");
		for (int i = 0; i < items.length; i++) {
			try {
				idLongs.add(Long.parseLong(items[i]));
			} catch (NumberFormatException nfe){
				nfe.printStackTrace();
			}
		}
		return idLongs;
	}

	/**
	 * Returns newItems itself when items is null or empty, so the result can be null. Otherwise
	 * items is changed in place: new items not already present by equals are appended. A repeat
	 * within newItems is skipped because the list grows as it goes.
	 */
	public static <T> List<T> mergeUniqueItems(List<T> items, List<T> newItems) {
		if (items == null || items.isEmpty()) {
			return newItems;
		}

		if (newItems == null || newItems.isEmpty()) {
			return items;
		}

		for (int i = 0; i < newItems.size(); i++) {
			T item = newItems.get(i);
			if (!items.contains(item)) {
				items.add(item);
			}
		}

		return items;
	}
	/**
	 * A non-positive groupId is sent as an empty string. The callback closes the loading dialog
	 * before it checks whether the activity is missing or finishing.
	 */
	public static void openGroupById(final Activity activity, String requestCode, long groupId, boolean finishCurrent, EntrySource from) {
		GroupJoinRequest request = new GroupJoinRequest(requestCode, groupId > 0? String.valueOf(groupId) : "");
		GroupInfoFacade.getInstance().sendRequest((response)->{
			LoadingDialog.dismissLoading();
			if (activity == null || activity.isFinishing()) return;
			if (response.isSuccess()) {
				ThreadDetail thread = (ThreadDetail)response;
				// An enabled thread opens the chat directly and ignores finishCurrent. Otherwise
				// createNetworkGroupIntent stores the thread in pendingThreadDetail before the
				// detail screen starts.
				if (thread.isEnabled()) {
					Intent intent = new Intent(activity, GroupChatActivity.class);
					intent.putExtra("INTENT_KEY_GROUPID",thread.getGroupId());
            		activity.startActivity(intent);
				} else {
					Intent iGroupDetailActivity = createNetworkGroupIntent(activity, thread.getGroupId(), thread.getGroupType(), thread, from);
					activity.startActivity(iGroupDetailActivity);
					if (finishCurrent) {
						activity.finish();
					}
				}
			} else {
				// Result 1002 gets its own toast; every other failure takes its text from
				// ResponseErrors.
				if (response.getResult() == 1002) {
					ToastUtil.showToast(activity, AppUtils.getStringRes(R.string.the_group_you_want_to_join_has_been_disbanded));
				}
				else {
					ToastUtil.showToast(activity, ResponseErrors.getErrorMessage(activity, response));
				}
			}
		}, request);
	}
	
	/**
	 * An amount above 1 picks the plural text, so 0 and 1 both get the singular. Channel and
	 * discuss groups have their own wording, and all other types share one.
	 */
	public static String getCannotInviteTip(int amount, GroupType type) {
		int resId = 0;
		if (type == GroupType.CHANNEL_GROUP) {
			resId = amount > 1 ? R.string.you_can_not_invite_them_channel : R.string.you_can_not_invite_him_channel;
		} else if (type == GroupType.DISCUSS_GROUP) {
			resId = amount > 1 ? R.string.you_can_not_invite_them_discuss : R.string.you_can_not_invite_him_discuss;
		} else {
			resId = amount > 1 ? R.string.you_can_not_invite_them : R.string.you_can_not_invite_him;
		}
		return AppUtils.getStringRes(resId);
	}
}

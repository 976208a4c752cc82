/*
 * Models a channel as a group whose settings are mostly fixed. Pinned-to-top, muted, allow-invite,
 * hidden, show-in-list and save-to-contacts always report the same value, and their setters do
 * nothing. Member count, max members, auto-join, message lock and synced are stored and returned.
 * The constructor tags the instance CHANNEL_GROUP, and isPinned is derived from the create time
 * kept by the superclass.
 */
package com.lanvevo.f.n.group;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.group.BaseGroupInfo;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.NetUtils;

/**
 * 频道的group实现
 *
 */
public final class ChannelGroup extends RoomStateGroup {

	private final boolean showInList = true;
	private final boolean pinned = false;
	private final boolean muted = false;
	private final boolean allowInvite = false;
	private boolean saveToContacts = false;
	private final boolean hidden = false;
	private int memberCount = 0;
	private Optional<Integer> maxMembers = Optional.absent();
	private boolean autoJoin = false;
	private boolean messageLocked = false;
	private final boolean enabledFlag = false;
	private boolean synced = false;
	/**
	 * @param id 群组Id
	 */
	public ChannelGroup(long id) {
		super(id);
		// Tags the type at construction. setGroupType can replace it, and getGroupType falls back
		// to NORMAL_GROUP only while the Optional is absent.
		this.groupType = Optional.of(GroupType.CHANNEL_GROUP);
	}

	@Override
	public final int getMemberCount() {
		return memberCount;
	}
	@Override
	public final Optional<Integer> getMaxMembers() {
		return maxMembers;
	}
	@Override
	public boolean isPinnedToTop() {
		return false;
	}
	@Override
	public boolean isMuted() {
		return false;
	}
	@Override
	public boolean isAllowInvite() {
		return false;
	}
	@Override
	public boolean isSaveToContacts() {
		return saveToContacts;
	}
	@Override
	public boolean isShowInList() {
		return true;
	}
	@Override
	public boolean isPinned() {
		// A missing create time counts as 0. For example, 0 or -5 gives true, 1 gives false, and a
		// future time gives false until NetUtils.getServerTime() reaches it.
		final long time = getCreateTime().or(0L);
		// 值为 1 时返回 false；非正值或当前时间已到达该值时返回 true
		return time != 1 && (0 >= time || NetUtils.getServerTime() >= time);
	}

	/**
	 * True only when max members was set to a positive value, because absent reads as 0. A new
	 * channel gives false, setMaxMembers(5) gives true and setMaxMembers(-1) gives false.
	 * GroupInfo.getUnreadCount relies on this to call get() only when a value is present.
	 */
	@Override
	public final boolean hasUnread() {
		return getMaxMembers().or(0) > 0;
	}
	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isAutoJoin() {
		return autoJoin;
	}
	@Override
	public boolean isMessageLocked() {
		return messageLocked;
	}

	@Override
	public GroupType getGroupType() {
		return groupType.or(GroupType.NORMAL_GROUP);
	}

	@Override
	public void setGroupType(GroupType groupType) {
		this.groupType = Optional.of(groupType);
	}

	/**
	 * Ignores its argument, as do setMuted, setAllowInvite, setShowInList, setSaveToContacts and
	 * setHidden below, so the matching getters keep their fixed results.
	 */
	@Override
	public void setPinned(boolean pinned) {
	}

	@Override
	public void setMuted(boolean muted) {
	}

	@Override
	public void setAllowInvite(boolean allowInvite) {
	}

	@Override
	public void setShowInList(boolean showInList) {
	}

	@Override
	public void setSaveToContacts(boolean saveToContacts) {
	}

	@Override public final void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	/**
	 * Wraps the value in Optional.of, so after one call getMaxMembers is never absent again, even
	 * for 0 or negative values.
	 */
	@Override
	public final void setMaxMembers(int maxMembers) {
		this.maxMembers = Optional.of(maxMembers);
	}
	@Override
	public void setHidden(boolean hidden) {
	}
	@Override
	public void setAutoJoin(boolean autoJoin) {
		this.autoJoin = autoJoin;
	}

	@Override
	public void setMessageLocked(boolean messageLocked) {
		this.messageLocked = messageLocked;
	}
	/**
	 * @param synced the synced to set
	 */
	@Override
	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	/**
	 * @return the synced
	 */
	@Override
	public boolean isSynced() {
		return synced;
	}
}

/*
 * Models an ordinary group whose settings are stored in fields and returned as set. A new group
 * starts pinned-to-top, muted, allowing invites, saving to contacts and auto-joining. The
 * constructor tags it NORMAL_GROUP, which is also the fallback getGroupType returns when the type
 * is absent. isPinned comes from the superclass create time and hasUnread from the stored max
 * members, not from the pinned field.
 */
package com.lanvevo.f.n.group;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.group.BaseGroupInfo;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.NetUtils;

/**
 * 普通群的group实现
 *
 */
public final class NormalGroup extends RoomStateGroup {

	/**
	 * Has no initializer, so a new group starts out of the list (false) until setShowInList is
	 * called.
	 */
	private boolean showInList;
	private boolean pinned = true;
	private boolean muted = true;
	private boolean allowInvite = true;
	private boolean saveToContacts = true;
	private boolean hidden = false;
	private int memberCount = 0;
	private Optional<Integer> maxMembers = Optional.absent();
	private boolean autoJoin = true;
	private boolean messageLocked = false;
	private boolean enabledFlag = true;
	private boolean synced = false;

	/**
	 * @param id 群组Id
	 */
	public NormalGroup(long id) {
		super(id);
		this.groupType = Optional.of(GroupType.NORMAL_GROUP);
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
		return pinned;
	}
	@Override
	public boolean isMuted() {
		return muted;
	}
	@Override
	public boolean isAllowInvite() {
		return allowInvite;
	}
	@Override
	public boolean isSaveToContacts() {
		return saveToContacts;
	}

	@Override
	public boolean isShowInList() {
		return showInList;
	}

	/**
	 * With no create time it returns true, and with a create time of 1 it returns false. With 9000
	 * it returns false until NetUtils.getServerTime() reaches 9000.
	 */
	@Override
	public boolean isPinned() {
		final long time = getCreateTime().or(0L);
		// 值为 1 时返回 false；非正值或当前时间已到达该值时返回 true
		return time != 1 && (0 >= time || NetUtils.getServerTime() >= time);
	}

	/**
	 * Absent or non-positive max members gives false. After setMaxMembers(2) it gives true, and
	 * GroupInfo.getUnreadCount then returns 2.
	 */
	@Override
	public final boolean hasUnread() {
		return getMaxMembers().or(0) > 0;
	}

	@Override
	public boolean isHidden() {
		return hidden;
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

	@Override
	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	@Override
	public void setMuted(boolean muted) {
		this.muted = muted;

	}

	@Override
	public void setAllowInvite(boolean allowInvite) {
		this.allowInvite = allowInvite;
	}

	@Override
	public void setShowInList(boolean show) {
		this.showInList = show;
	}

	@Override
	public void setSaveToContacts(boolean save){
		this.saveToContacts = save;
	}

	@Override public final void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	/**
	 * Optional.of makes the value present for good, including 0, which hasUnread still treats as
	 * no unread.
	 */
	@Override
	public final void setMaxMembers(int maxMembers) {
		this.maxMembers = Optional.of(maxMembers);
	}
	@Override
	public void setHidden(boolean hidden) {
		this.hidden =hidden;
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

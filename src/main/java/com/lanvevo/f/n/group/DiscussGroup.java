/*
 * Models a discussion group whose settings are all stored in fields and returned as set. A new
 * group starts pinned-to-top, allowing invites, saving to contacts and auto-joining, while it is
 * left out of the list, unmuted and not hidden. The constructor tags it DISCUSS_GROUP. isPinned
 * and hasUnread derive from the superclass create time and the stored max members, not from the
 * pinned field.
 */
package com.lanvevo.f.n.group;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.group.BaseGroupInfo;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.NetUtils;

/**
 * Not final, unlike the channel and normal group classes, though its member-count and max-member
 * accessors and hasUnread are final.
 */
public class DiscussGroup extends RoomStateGroup {

	private boolean showInList = false;
	private boolean pinned = true;
	private boolean muted = false;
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
	 * @param id 讨论组Id
	 */
	public DiscussGroup(long id) {
		super(id);
		// Sets the starting type. getGroupType returns NORMAL_GROUP only if the Optional is
		// absent.
		this.groupType = Optional.of(GroupType.DISCUSS_GROUP);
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
	 * Reads the create time, not the pinned field. An absent time counts as 0 and gives true, 1
	 * gives false, and 5000 gives true once NetUtils.getServerTime() returns 5000 or more.
	 */
	@Override
	public boolean isPinned() {
		final long time = getCreateTime().or(0L);
		// 值为 1 时返回 false；非正值或当前时间已到达该值时返回 true
		return time != 1 && (0 >= time || NetUtils.getServerTime() >= time);
	}

	/**
	 * Absent max members reads as 0, so the result is true only after setMaxMembers with a
	 * positive value. For example, setMaxMembers(3) makes it true.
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
	public void setShowInList(boolean showInList) {
		this.showInList = showInList;
	}
	@Override
	public void setSaveToContacts(boolean saveToContacts) {
		this.saveToContacts = saveToContacts;
	}
	@Override
	public final void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	/**
	 * Once set, the Optional stays present, and nothing here returns it to absent.
	 */
	@Override
	public final void setMaxMembers(int maxMembers) {
		this.maxMembers = Optional.of(maxMembers);
	}
	@Override
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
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

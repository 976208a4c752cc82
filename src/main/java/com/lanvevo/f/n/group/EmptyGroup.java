/*
 * Supplies one shared do-nothing group for places that need a GroupInfo but have none. Every
 * getter returns a fixed result, mostly false, 0 or Optional.absent(), and every setter ignores
 * its argument. As a result the instance never changes and can be handed out through getInstance.
 * The GroupInfo default methods read through these results: getUnreadCount gives 0, getMemberLimit
 * gives 0, isPublicFlag gives true and getRemindAt gives -1.
 */
package com.lanvevo.f.n.group;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.group.NullGroupInfo;

/**
 * 群组空实例
 *
 */
public final class EmptyGroup extends NullGroupInfo implements GroupInfo {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and always returns
	 * this same object.
	 */
	private static final EmptyGroup instance = new EmptyGroup();

	/**
	 * Private, so the shared instance is the only one and callers go through getInstance.
	 */
	private EmptyGroup() {
		super();
	}

	public static EmptyGroup getInstance() {
		return instance;
	}

	/**
	 * This and the other Optional getters return absent rather than null, so callers can chain
	 * or() without a null check.
	 */
	@Override
	public Optional<String> getPlainDescription() {
		return Optional.absent();
	}

	@Override
	public final int getMemberCount() {
		return 0;
	}

	@Override
	public final Optional<Integer> getMaxMembers() {
		return Optional.absent();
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
		return false;
	}

	@Override
	public boolean isShowInList() {
		return false;
	}

	/**
	 * Fixed false, so GroupInfo.getUnreadCount returns 0 without touching the absent max members.
	 */
	@Override
	public final boolean hasUnread() {
		return false;
	}

	@Override
	public boolean isHidden() {
		return false;
	}

	@Override
	public boolean isAutoJoin() {
		return false;
	}

	@Override
	public boolean isMessageLocked() {
		return false;
	}

	/**
	 * Reports NORMAL_GROUP, and setGroupType below does nothing, so the type cannot be changed.
	 */
	@Override
	public GroupType getGroupType() {
		return GroupType.NORMAL_GROUP;
	}

	@Override public Optional<String> getTitle() {
		return Optional.absent();
	}

	@Override public void setTitle(String title) {
	}

	/**
	 * Returns -1 while getSeq and getDeleteTime return 0. GroupInfo.getRemindAt reads this value,
	 * so it gives -1 for the empty group.
	 */
	@Override public long getVersion() {
		return -1;
	}

	@Override public void setVersion(long version) {
	}

	/**
	 * GroupInfo.getStartTime and getEndTime read getSeq and getDeleteTime, so the empty group's
	 * span runs from 0 to 0.
	 */
	@Override public long getSeq() {
		return 0;
	}

	@Override public void setSeq(long seq) {
	}

	@Override public long getDeleteTime() {
		return 0;
	}

	@Override public void setDeleteTime(long deleteTime) {
	}

	@Override public Optional<String> getAvatarUrl() {
		return Optional.absent();
	}

	@Override public void setAvatarUrl(String avatarUrl) {
	}

	/**
	 * Also -1. GroupInfo.getRoomCid and the kind setter use getStatus and setStatus, so getRoomCid
	 * returns -1 here.
	 */
	@Override public int getStatus() {
		return -1;
	}

	@Override public void setStatus(int status) {
	}

	@Override public Optional<String> getBackground() {
		// Returns Optional.absent(), like the other Optional getters here.
		return Optional.absent();
	}

	@Override public void setBackground(String background) {
	}

	/**
	 * One of the few true results. GroupInfo.isPublicFlag and isLinkEditable read it, so both
	 * report true for the empty group.
	 */
	@Override public boolean isJoinable() {
		return true;
	}

	@Override public void setJoinable(boolean joinable) {
	}

	@Override public Optional<Boolean> getAllowSearch() {
		return Optional.absent();
	}

	@Override public void setAllowSearch(Optional<Boolean> allowSearch) {
	}

	@Override public Optional<Boolean> getAllowAdd() {
		return Optional.absent();
	}

	@Override public void setAllowAdd(Optional<Boolean> allowAdd) {
	}

	@Override public Optional<Integer> getJoinLevel() {
		return Optional.absent();
	}

	@Override public void setJoinLevel(Optional<Integer> joinLevel) {
	}

	@Override public boolean isBanned() {
		return false;
	}

	@Override public void setBanned(boolean banned) {
	}

	@Override
	public void setGroupType(GroupType groupType) {

	}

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
	public void setShowInList(boolean show) {

	}

	@Override
	public void setSaveToContacts(boolean save) {

	}

	/**
	 * Ignores the count, so getMemberCount stays 0 and GroupInfo.getMemberCountOptional gives
	 * Optional.of(0), not absent.
	 */
	@Override public final void setMemberCount(int memberCount) {

	}

	@Override
	public final void setMaxMembers(int maxMembers) {

	}

	@Override
	public void setHidden(boolean hidden) {

	}

	@Override
	public void setAutoJoin(boolean autoJoin) {

	}

	@Override
	public void setMessageLocked(boolean messageLocked) {

	}
	/**
	 * @param synced the synced to set
	 */
	@Override
	public void setSynced(boolean synced) {

	}

	/**
	 * @return the synced
	 */
	@Override
	public boolean isSynced() {
		// False, so GroupInfo.isAllowBlacklist and isAdmin, which read it, also report false.
		return false;
	}

	// Room state of the empty group: always absent or zero, and the setters ignore their argument.
	@Override
	public void setReadMessageId(long readMessageId) { }
	@Override
	public Optional<Long> getOwnerId() { return Optional.absent(); }
	@Override
	public void setOwnerId(long ownerId) { }
	@Override
	public Optional<Long> getRegLimitBegin() { return Optional.absent(); }
	@Override
	public void setRegLimitBegin(long regLimitBegin) { }
	@Override
	public int getDisplayOrder() { return 0; }
	@Override
	public void setDisplayOrder(int displayOrder) { }
	@Override
	public boolean isOnlyAdminCanSend() { return false; }
	@Override
	public void setOnlyAdminCanSend(boolean onlyAdminCanSend) { }
	@Override
	public Optional<String> getPinnedMessage() { return Optional.absent(); }
	@Override
	public void setPinnedMessage(Optional<String> pinnedMessage) { }
	@Override
	public Optional<String> getLocation() { return Optional.absent(); }
	@Override
	public void setLocation(Optional<String> location) { }
	@Override
	public Optional<String> getCoverUrl() { return Optional.absent(); }
	@Override
	public void setCoverUrl(String coverUrl) { }
	@Override
	public Optional<String> getNamePinyin() { return Optional.absent(); }
	@Override
	public void setNamePinyin(String namePinyin) { }
	@Override
	public Optional<Integer> getOnlineNumber() { return Optional.absent(); }
	@Override
	public void setOnlineNumber(int onlineNumber) { }
	@Override
	public Optional<Long> getEnterTime() { return Optional.absent(); }
	@Override
	public void setEnterTime(long enterTime) { }
	@Override
	public Optional<String> getGroupName() { return Optional.absent(); }
	@Override
	public void setGroupName(String groupName) { }
	@Override
	public Optional<String> getGroupNamePinyin() { return Optional.absent(); }
	@Override
	public void setGroupNamePinyin(String groupNamePinyin) { }
	@Override
	public Optional<String> getQrCodeUrl() { return Optional.absent(); }
	@Override
	public void setQrCodeUrl(Optional<String> qrCodeUrl) { }
	@Override
	public Optional<String> getShareUrl() { return Optional.absent(); }
	@Override
	public void setShareUrl(Optional<String> shareUrl) { }
	@Override
	public Optional<String> getJoinHash() { return Optional.absent(); }
	@Override
	public void setJoinHash(Optional<String> joinHash) { }
	@Override
	public Optional<Integer> getSelfDestructTime() { return Optional.absent(); }
	@Override
	public void setSelfDestructTime(int selfDestructTime) { }
	/**
	 * Fixed false, and GroupInfo declares no setter for it.
	 */
	@Override
	public boolean isLive() { return false; }
}

package com.lanvevo.f.n.group;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.preference.NotificationAlert;

/**
 * 群组接口
 *
 */
public interface GroupInfo extends com.alsara.corefeatures.model.group.GroupInfo {

	/**
	 * 获取群组成员数
	 */
	int getMemberCount();

	/**
	 * Implementations store the value as given, with no range check.
	 */
	void setMemberCount(int count);

	void setGroupType(GroupType groupType);

	/**
	 * 设置群组是否置顶
	 */
	void setPinned(boolean pinned);

	/**
	 * Absent until a max has been set; hasUnread treats an absent value as 0.
	 */
	Optional<Integer> getMaxMembers();

	void setMaxMembers(int count);

	void setMuted(boolean isMute);

	/**
	 * 设置群成员是否可以邀请朋友
	 */
	void setAllowInvite(boolean addUserFlag);

	/**
	 * Reports the pin-to-top flag that setPinned writes. isPinned is a separate check based on the
	 * create time.
	 */
	boolean isPinnedToTop();

	/**
	 * 设置是否显示在聊天列表
	 */
	void setShowInList(boolean show);

	boolean isMuted();

	/**
	 * 设置是否保存到联系人
	 */
	@Deprecated
	void setSaveToContacts(boolean save);

	/**
	 * 群成员是否可以邀请朋友
	 */
	boolean isAllowInvite();

	/**
	 * 设置是否隐藏
	 */
	void setHidden(boolean hidden);

	/**
	 * 获取是否保存到联系人
	 */
	@Deprecated
	boolean isSaveToContacts();

	/**
	 * 设置是否自动加入
	 */
	void setAutoJoin(boolean autoJoin);

	/**
	 * 是否显示在聊天列表
	 */
	boolean isShowInList();

	void setMessageLocked(boolean messageLocked);

	/**
	 * In the group classes this is true only when the max member value is above zero.
	 */
	boolean hasUnread();

	/** The value hasUnread checks; one it doesn't count (absent, 0, the room record's -1 for none) reads as 0. */
	default int getUnreadCount() {
		return hasUnread() ? getMaxMembers().get() : 0;
	}

	boolean isHidden();

	boolean isAutoJoin();

	/**
	 * 锁定话题
	 */
	boolean isMessageLocked();

	GroupType getGroupType();

	// Room state, one store per wire key of the room record (GroupChatParser) and of GroupCodec.
	// Keys without a BaseGroupInfo field are kept in RoomStateGroup; the rest map onto the field
	// the profile updater (AbstractProfileUpdater) writes for the same key.
	void setReadMessageId(long readMessageId);

	Optional<Long> getOwnerId(); // ouid

	void setOwnerId(long ownerId);

	Optional<Long> getRegLimitBegin(); // drnat in the room record

	void setRegLimitBegin(long regLimitBegin);

	int getDisplayOrder(); // rcid in the room record

	void setDisplayOrder(int displayOrder);

	boolean isOnlyAdminCanSend(); // ermarm in the room record

	void setOnlyAdminCanSend(boolean onlyAdminCanSend);

	Optional<String> getPinnedMessage();

	void setPinnedMessage(Optional<String> pinnedMessage);

	Optional<String> getLocation();

	void setLocation(Optional<String> location);

	Optional<String> getCoverUrl(); // cu

	void setCoverUrl(String coverUrl);

	Optional<String> getNamePinyin(); // npy

	void setNamePinyin(String namePinyin);

	Optional<Integer> getOnlineNumber(); // oln

	void setOnlineNumber(int onlineNumber);

	Optional<Long> getEnterTime(); // ent

	void setEnterTime(long enterTime);

	Optional<String> getGroupName(); // gn

	void setGroupName(String groupName);

	Optional<String> getGroupNamePinyin(); // gnpy

	void setGroupNamePinyin(String groupNamePinyin);

	Optional<String> getQrCodeUrl(); // qrcurl

	void setQrCodeUrl(Optional<String> qrCodeUrl);

	Optional<String> getShareUrl(); // surl

	void setShareUrl(Optional<String> shareUrl);

	Optional<String> getJoinHash(); // jhash

	void setJoinHash(Optional<String> joinHash);

	/** A channel's link ("cu"), the hash its share link and link row show. */
	default Optional<String> getInviteHash() {
		return getChannelLink();
	}

	default long getRoomId() { // rid
		return getGroupId();
	}

	default Optional<Long> getLastMessageId() { // jrtms
		return getQuota();
	}

	default void setLastMessageId(long lastMessageId) {
		setQuota(lastMessageId);
	}

	default Optional<Long> getJoinTime() { // jrtms
		return getQuota();
	}

	default void setJoinTime(long joinTime) {
		setQuota(joinTime);
	}

	default Optional<String> getChannelLink() { // cu
		return getCoverUrl();
	}

	default void setChannelLink(String channelLink) {
		setCoverUrl(channelLink);
	}

	default Optional<String> getRoomName() { // rn
		return getTitle();
	}

	default void setRoomName(String roomName) {
		setTitle(roomName);
	}

	default Optional<String> getPortrait() { // pt
		return getAvatarUrl();
	}

	default void setPortrait(String portrait) {
		setAvatarUrl(portrait);
	}

	default Optional<String> getAvatar() {
		return getAvatarUrl();
	}

	default void setAvatar(Optional<String> avatar) {
		setAvatarUrl(avatar.orNull());
	}

	default Optional<Integer> getJoinMethod() { // jmt
		return getLevel();
	}

	default void setJoinMethod(int joinMethod) {
		setLevel(joinMethod);
	}

	default Optional<Long> getOwnerUid() { // ouid
		return getOwnerId();
	}

	default void setOwnerUid(long ownerUid) {
		setOwnerId(ownerUid);
	}

	default void setMaxMembers2(int maxMembers) { // sdt
		setMaxMembers(maxMembers);
	}

	default int getMemberLimit() { // sdt
		return getMaxMembers().or(0);
	}

	default void setMemberLimit(int limit) {
		setMaxMembers(limit);
	}

	default Optional<NotificationAlert> getNotificationAlert() { // evn
		return getCategory();
	}

	default void setNotificationAlert(NotificationAlert alert) {
		setCategory(alert);
	}

	/** A removed (dismissed) room is marked the way the profile updater marks it: enabled. */
	default void markDismissed() { // rmv
		enable();
	}

	default Optional<Boolean> getRemoved() {
		return getEnabled();
	}

	default boolean hasRemoved() {
		return getEnabled().isPresent();
	}

	default void setRemoved(boolean removed) {
		setEnabled(removed);
	}

	/** The encrypted remark is kept as the alias, beside the plain remark. */
	default void setEncryptedRemark(String encryptedRemark) {
		setAlias(encryptedRemark);
	}

	default Optional<Boolean> getJoinRequired() { // eijr
		return getNeedVerify();
	}

	default void setJoinRequired(Optional<Boolean> joinRequired) {
		setNeedVerify(joinRequired);
	}

	default boolean isJoinConfirmRequired() {
		return getNeedVerify().or(false);
	}

	default void setJoinConfirmRequired(boolean required) {
		setNeedVerify(Optional.of(required));
	}

	default boolean isFullMode() { // fm
		return isOwner();
	}

	default void setFullMode(boolean fullMode) {
		setOwner(fullMode);
	}

	default int getRoomCid() { // rcid
		return getStatus();
	}

	default void setRoomCid(int roomCid) {
		setStatus(roomCid);
	}

	default Optional<String> getRoomClass() { // rcls
		return getBackground();
	}

	default void setRoomClass(String roomClass) {
		setBackground(roomClass);
	}

	default Optional<String> getAnnouncement() { // rcls in the room record
		return getBackground();
	}

	default void setAnnouncement(String announcement) {
		setBackground(announcement);
	}

	default boolean isPublicFlag() { // cp
		return isJoinable();
	}

	default void setPublicFlag(boolean publicFlag) {
		setJoinable(publicFlag);
	}

	default long getRemindAt() { // drnat
		return getVersion();
	}

	default void setRemindAt(long remindAt) {
		setVersion(remindAt);
	}

	default boolean getInviteMode() { // ermmct
		return isAutoJoin();
	}

	default void setInviteMode(boolean inviteMode) {
		setAutoJoin(inviteMode);
	}

	default boolean getSpeakMode() { // eqrbmm
		return isMessageLocked();
	}

	default void setSpeakMode(boolean speakMode) {
		setMessageLocked(speakMode);
	}

	default Optional<Boolean> getShareable() { // ersh
		return getAllowAdd();
	}

	default void setShareable(Optional<Boolean> shareable) {
		setAllowAdd(shareable);
	}

	default boolean isLinkSharingAllowed() {
		return getAllowAdd().or(false);
	}

	default void setLinkSharingAllowed(boolean allowed) {
		setAllowAdd(Optional.of(allowed));
	}

	default Optional<Integer> getInviteVerify() { // eivify
		return getJoinLevel();
	}

	default void setInviteVerify(Optional<Integer> inviteVerify) {
		setJoinLevel(inviteVerify);
	}

	default int getVerifyMode() {
		return getJoinLevel().or(0);
	}

	default void setVerifyMode(int verifyMode) {
		setJoinLevel(Optional.of(verifyMode));
	}

	default Optional<Boolean> getAdminOnly() { // ermas
		return getAllowSearch();
	}

	default void setAdminOnly(Optional<Boolean> adminOnly) {
		setAllowSearch(adminOnly);
	}

	/** Whether anonymous chat is allowed: "ermas", the key GroupSettingManager.setAnonymousChat sends. */
	default Optional<Boolean> getAnonymousEnabled() {
		return getAdminOnly();
	}

	default long getRoomNumber() { // rnmbr
		return getDeleteTime();
	}

	default void setRoomNumber(long roomNumber) {
		setDeleteTime(roomNumber);
	}

	default long getSlowMode() { // rnmbr in the room record
		return getDeleteTime();
	}

	default void setSlowMode(long slowMode) {
		setDeleteTime(slowMode);
	}

	default boolean isInBlacklist() { // ib
		return isBanned();
	}

	default void setInBlacklist(boolean inBlacklist) {
		setBanned(inBlacklist);
	}

	default boolean isAllowBlacklist() { // ermab
		return isSynced();
	}

	default void setAllowBlacklist(boolean allowBlacklist) {
		setSynced(allowBlacklist);
	}

	/**
	 * Whether members may add bots ("ermab", read as room-member-add-bot), which GroupSettingsHolder
	 * checks beside the admin and built-in cases to show the add-robot row.
	 */
	default boolean isAdmin() {
		return isAllowBlacklist();
	}

	default boolean isMemberMicrophoneAllowed() { // erma
		return isPinnedToTop();
	}

	Optional<Integer> getSelfDestructTime();

	/** Whether the room is a live room; no record key for it appears in the code. */
	boolean isLive();

	void setSelfDestructTime(int selfDestructTime);

	// The group's valid span, stored where the profile updater writes the room's start and end
	// times (seq and delete time).
	default long getStartTime() {
		return getSeq();
	}

	default long getEndTime() {
		return getDeleteTime();
	}

	/** A public channel ("cp") has a link to show and edit. */
	default boolean isLinkEditable() {
		return isPublicFlag();
	}

	default Optional<Integer> getJoinWay() {
		return getJoinMethod();
	}

	/** The name the group was given (its title); absent when a preview name must be built. */
	default Optional<String> getCustomName() {
		return getTitle();
	}

	default Optional<Integer> getMemberCountOptional() {
		return Optional.of(getMemberCount());
	}

	// Names GroupAgent uses for the same stores.
	default Optional<Long> getCreatorId() {
		return getOwnerId();
	}

	default void setCreatorId(long creatorId) {
		setOwnerId(creatorId);
	}

	/** GroupAgent.setGroupOwner stores the owner through this name. */
	default void setExpireTime(long owner) {
		setOwnerId(owner);
	}

	default void setEncryptedName(String encryptedName) {
		setAlias(encryptedName);
	}

	default void setValue(String value) {
		setRemark(value);
	}

	default void setEncryptedValue(String encryptedValue) {
		setAlias(encryptedValue);
	}

	default boolean isDisbanded() {
		return getRemoved().or(false);
	}

	default void setKind(int kind) {
		setStatus(kind);
	}

	default void setSubtitle(String subtitle) {
		setIntro(subtitle);
	}

	default void setTimestamp(long timestamp) {
		setLastActive(timestamp);
	}

	default void setStarred(boolean starred) {
		setPinned(starred);
	}

	default void setArchived(boolean archived) {
		setHidden(archived);
	}

	default void setFormattedNickname(Optional<String> nickname) {
		setNickName(nickname.orNull());
	}

	default void setText(Optional<String> text) {
		setNotice(text);
	}

	default boolean isMemberInviteAllowed() { // essd
		return isAllowInvite();
	}

	default void setMemberInviteAllowed(boolean allowed) {
		setAllowInvite(allowed);
	}

	default boolean isMemberListVisible() { // emarm
		return isShowInList();
	}

	default void setMemberListVisible(boolean visible) {
		setShowInList(visible);
	}

	/** The group's id, the one long value it is known by. */
	default long getGroupId() {
		return time();
	}

}

package com.lanvevo.f.n.group;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.group.BaseGroupInfo;

/**
 * Room state of the real group kinds that has no field in BaseGroupInfo: the values GroupCodec
 * stores and the room-state appliers (ChatStateUpdater, ChatSettingsApplier) sync.
 */
public abstract class RoomStateGroup extends BaseGroupInfo implements GroupInfo {
	private long readMessageId;
	private Optional<Long> ownerId = Optional.absent();
	private Optional<Long> regLimitBegin = Optional.absent();
	private int displayOrder;
	private boolean onlyAdminCanSend;
	private Optional<String> pinnedMessage = Optional.absent();
	private Optional<String> location = Optional.absent();
	private Optional<String> coverUrl = Optional.absent();
	private Optional<String> namePinyin = Optional.absent();
	private Optional<Integer> onlineNumber = Optional.absent();
	private Optional<Long> enterTime = Optional.absent();
	private Optional<String> groupName = Optional.absent();
	private Optional<String> groupNamePinyin = Optional.absent();
	private Optional<String> qrCodeUrl = Optional.absent();
	private Optional<String> shareUrl = Optional.absent();
	private Optional<String> joinHash = Optional.absent();
	private Optional<Integer> selfDestructTime = Optional.absent();
	private boolean live;

	protected RoomStateGroup(long id) {
		super(id);
	}

	@Override
	public boolean isLive() {
		return live;
	}

	@Override
	public void setReadMessageId(long readMessageId) {
		this.readMessageId = readMessageId;
	}

	@Override
	public Optional<Long> getOwnerId() {
		return ownerId;
	}

	@Override
	public void setOwnerId(long ownerId) {
		this.ownerId = Optional.of(ownerId);
	}

	@Override
	public Optional<Long> getRegLimitBegin() {
		return regLimitBegin;
	}

	@Override
	public void setRegLimitBegin(long regLimitBegin) {
		this.regLimitBegin = Optional.of(regLimitBegin);
	}

	@Override
	public int getDisplayOrder() {
		return displayOrder;
	}

	@Override
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	@Override
	public boolean isOnlyAdminCanSend() {
		return onlyAdminCanSend;
	}

	@Override
	public void setOnlyAdminCanSend(boolean onlyAdminCanSend) {
		this.onlyAdminCanSend = onlyAdminCanSend;
	}

	@Override
	public Optional<String> getPinnedMessage() {
		return pinnedMessage;
	}

	@Override
	public void setPinnedMessage(Optional<String> pinnedMessage) {
		this.pinnedMessage = pinnedMessage;
	}

	@Override
	public Optional<String> getLocation() {
		return location;
	}

	@Override
	public void setLocation(Optional<String> location) {
		this.location = location;
	}

	@Override
	public Optional<String> getCoverUrl() {
		return coverUrl;
	}

	@Override
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = Optional.fromNullable(coverUrl);
	}

	@Override
	public Optional<String> getNamePinyin() {
		return namePinyin;
	}

	@Override
	public void setNamePinyin(String namePinyin) {
		this.namePinyin = Optional.fromNullable(namePinyin);
	}

	@Override
	public Optional<Integer> getOnlineNumber() {
		return onlineNumber;
	}

	@Override
	public void setOnlineNumber(int onlineNumber) {
		this.onlineNumber = Optional.of(onlineNumber);
	}

	@Override
	public Optional<Long> getEnterTime() {
		return enterTime;
	}

	@Override
	public void setEnterTime(long enterTime) {
		this.enterTime = Optional.of(enterTime);
	}

	@Override
	public Optional<String> getGroupName() {
		return groupName;
	}

	@Override
	public void setGroupName(String groupName) {
		this.groupName = Optional.fromNullable(groupName);
	}

	@Override
	public Optional<String> getGroupNamePinyin() {
		return groupNamePinyin;
	}

	@Override
	public void setGroupNamePinyin(String groupNamePinyin) {
		this.groupNamePinyin = Optional.fromNullable(groupNamePinyin);
	}

	@Override
	public Optional<String> getQrCodeUrl() {
		return qrCodeUrl;
	}

	@Override
	public void setQrCodeUrl(Optional<String> qrCodeUrl) {
		this.qrCodeUrl = qrCodeUrl;
	}

	@Override
	public Optional<String> getShareUrl() {
		return shareUrl;
	}

	@Override
	public void setShareUrl(Optional<String> shareUrl) {
		this.shareUrl = shareUrl;
	}

	@Override
	public Optional<String> getJoinHash() {
		return joinHash;
	}

	@Override
	public void setJoinHash(Optional<String> joinHash) {
		this.joinHash = joinHash;
	}

	@Override
	public Optional<Integer> getSelfDestructTime() {
		return selfDestructTime;
	}

	@Override
	public void setSelfDestructTime(int selfDestructTime) {
		this.selfDestructTime = Optional.of(selfDestructTime);
	}
}

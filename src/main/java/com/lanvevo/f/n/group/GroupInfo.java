package com.lanvevo.f.n.group;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.group.GroupType;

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

	boolean isHidden();

	boolean isAutoJoin();

	/**
	 * 锁定话题
	 */
	boolean isMessageLocked();

	GroupType getGroupType();

	/** The group's id, the one long value it is known by. */
	default long getGroupId() {
		return time();
	}

}

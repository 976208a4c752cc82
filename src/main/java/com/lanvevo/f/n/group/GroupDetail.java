package com.lanvevo.f.n.group;

import com.alsara.corefeatures.model.group.GroupItem;
import com.alsara.corefeatures.model.group.GroupType;

/**
 * 群信息详情
 *
 */
public final class GroupDetail extends GroupItem {

	// 群介绍
	private final String detail;

	/**
	 * All fields are final and set once in the constructor, so an instance cannot change after it
	 * is built.
	 */
	private final boolean createdBySelf;

	// 最新更新时间
	private final long updateTime;

	// 精简说明
	private final String summary;

	// 群类型
	private final GroupType category;

	// 群认证状态
	private final boolean verified;

	/**
	 * @param id 群id
	 * @param name 群名
	 * @param memberCount 成员数量
	 * @param avatarUrl 头像
	 * @param createTime 创建时间
	 * @param createdBySelf 是否启用
	 * @param detail  群介绍
	 * @param updateTime  更新时间
	 * @param summary  精简说明
	 * @param category 群类型
	 * @param verified 群认证状态
	 */
	public GroupDetail(long id, String name, int memberCount, String avatarUrl, long createTime,
			boolean createdBySelf, String detail, long updateTime, String summary, GroupType category, boolean verified) {
		// The shared fields go to GroupItem first; the rest are kept here.
		super(id, name, memberCount, avatarUrl, createTime);
		this.detail = detail;
		this.createdBySelf = createdBySelf;
		this.updateTime = updateTime;
		this.summary = summary;
		// The group type is stored as passed and may be null.
		this.category = category;
		this.verified = verified;
	}

	public boolean isVerified() {
		return verified;
	}

	public boolean isCreatedBySelf() {
		return createdBySelf;
	}

	public String getDetail() {
		return detail;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getSummary() {
		return summary;
	}

	public GroupType getCategory() {
		return category;
	}
}

package com.dorlavo.im.chat.recent;

import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.systemmessage.type.MediaType;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.AccountProfile;

public class ConversationInfo {
	private String title;
	private String ownerName;
	private String dateLabel;
	private boolean muted;
	private String tag;
	private MediaType mediaType;
	/**
	 * The count defaults to zero and can be changed freely by setCount. Nothing prevents a
	 * negative value.
	 */
	private int count;
	/**
	 * The start and end times are stored independently, and nothing checks that the start time
	 * comes before the end time.
	 */
	private long startTime;
	private long endTime;
	private String draft;
	private long updateTime;
	private AccountProfile.AccountType sendStatus;
	private String remark;
	private ShareCard extraInfo;
	private String avatarUrl;
	private AccountRecord settings;
	private long messageId;

	/**
	 * The owner name, date label, mute flag, media type and tag are set only here. Every other
	 * field starts as null or zero until its setter is called.
	 */
	public ConversationInfo(String ownerName, String dateLabel, boolean muted,MediaType mediaType, String tag) {
		this.ownerName = ownerName;
		this.dateLabel = dateLabel;
		this.muted = muted;
		this.mediaType = mediaType;
		this.tag = tag;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	/** A video's thumbnail url: kept where an image keeps its preview, read back by getAvatarUrl. */
	public void setThumbnail(String thumbnail) {
		this.avatarUrl = thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isMuted() {
		return muted;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public MediaType getTarget() {
		return mediaType;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public AccountProfile.AccountType getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(AccountProfile.AccountType sendStatus) {
		this.sendStatus = sendStatus;
	}

	public ShareCard getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(ShareCard extraInfo) {
		this.extraInfo = extraInfo;
	}

	public AccountRecord getSettings() {
		return settings;
	}

	public void setSender(AccountRecord settings) {
		this.settings = settings;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTag() {
		return tag;
	}

	/** The url of the picture or video. */
	public String getUrl() {
		return tag;
	}

	/** The key (uuid) of the message that holds it. */
	public String getUuid() {
		return ownerName;
	}

	/** The server id of the message that holds it. */
	public long getMessageKey() {
		return messageId;
	}

	private int state;

	/** The state of the picture or video (MediaMessage.getState). */
	public void setState(int state) {
		this.state = state;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public void setMessageId(String messageId) {
		this.ownerName = messageId;
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	/** The month label the item is listed under. */
	public String getDateLabel() {
		return dateLabel;
	}
}

/*
 * Stored timed message built on FlaggedItem, which receives the id, key, update time and pinned
 * flag. This class keeps the message id, status, read flag, text, title, notify state, expiry,
 * initiator and duration. The constructor never assigns retryCount, so a new message reports 0
 * retries until setRetryCount is called.
 */
package com.lanvevo.chat.secret.data.timed;

import com.google.common.base.Optional;
import com.lanvevo.chat.SecuredChat.ChatStatus;
import com.lanvevo.chat.SecuredChat.NotifyState;
import com.lanvevo.chat.SecuredChat.Speaker;
import com.alsara.corefeatures.summary.extra.FlaggedItem;

/**
 * Stored timed message; the retry count, duration, status and read flag can change, while the other
 * fields are fixed at construction.
 */
public final class TimedMessage extends FlaggedItem
{
	private final long messageId;
	private final Optional<Long> expireTime;
	private int retryCount;
	/**
	 * Unlike expireTime, this Optional can be replaced after construction through setDuration.
	 */
	private Optional<Integer> duration;
	private final NotifyState notifyState;
	private final Speaker initiator;
	private final String title;
	private final String text;
	private ChatStatus status;
	private boolean read;

	public Speaker getInitiator() {
		return initiator;
	}

	public long getMessageId() {
		return messageId;
	}

	public Optional<Long> getExpireTime() {
		return expireTime;
	}
	
	public int getRetryCount() {
		return retryCount;
	}
	
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public Optional<Integer> getDuration() {
		return duration;
	}

	public void setDuration(Optional<Integer> duration){
		this.duration = duration;
	}
	
	public NotifyState getNotifyState() {
		return notifyState;
	}
	
	public String getText() {
		return text;
	}
	
	public String getTitle() {
		return title;
	}

	public ChatStatus getChatStatus() {
		return status;
	}
	
	public void setChatStatus(final ChatStatus status) {
		this.status = status;
	}

	public boolean isRead() {
		return read;
	}
	
	public void setRead(boolean read) {
		this.read = read;
	}

	/**
	 * The sender parameter is stored as the initiator, and the parent receives the id, key,
	 * updatedAt and pinned values.
	 */
	public TimedMessage(final long id, final long key, final long updatedAt, final boolean pinned, final long messageId,
						final ChatStatus status, final boolean read, final String text, final String title,
						final NotifyState notifyState, final Optional<Long> expireTime, final Speaker sender,
						final Optional<Integer> duration)
	{
		// The first four parameters go to the parent in the same order they are declared here.
		super(id, key, updatedAt, pinned);
		this.messageId = messageId;
		this.status = status;
		this.read = read;
		this.text = text;
		this.title = title;
		this.notifyState = notifyState;
		this.expireTime = expireTime;
		this.initiator = sender;
		this.duration = duration;
	}
}

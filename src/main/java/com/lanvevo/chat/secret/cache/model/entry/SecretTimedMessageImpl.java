/*
 * Timed entry in the chat-list cache, built on MessageEntry, with a secret flag, a read flag and a
 * set of long marks. Its three constructors fill the parent in different argument orders. Only the
 * first two set the secret flag, so an entry made by the group-record constructor starts with
 * secret false. Each long mark starts at -1 and keeps that value until a setter, or for the last
 * three the group-record constructor, writes it.
 */
package com.lanvevo.chat.secret.cache.model.entry;

import com.google.common.base.Optional;
import com.alsara.corefeatures.cache.chatlist.model.entry.MessageEntry;
import com.alsara.corefeatures.conversation.GroupConversation;

public final class SecretTimedMessageImpl extends MessageEntry implements SecretTimedMessage
{
	private boolean read;
	private boolean secret;
	/**
	 * The getters return these marks without any check, so callers see -1 for any mark not yet
	 * written.
	 */
	private long readSeq = -1;
	private long deliverySeq = -1;
	private long expireAt = -1;
	private long readAt = -1;
	private long countdownStart = -1;
	private long lastSeen = -1;
	private long latestTime = -1;
	private long unreadCount = -1;

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public SecretTimedMessageImpl(final long localId, final long serverId, final boolean secret,
								  final GroupConversation owner, final long stamp, final long ownerId)
	{
		// The owner id goes to the parent ahead of the stamp, the reverse of this constructor's
		// parameter order.
		super(localId, serverId, owner, ownerId, stamp);
		this.secret = secret;
	}
	
	public SecretTimedMessageImpl(final long localId, final boolean pinned, final long serverId,
			final long timestamp, final GroupConversation owner, final long seq, final long local) {
        // The parent receives local before seq, the reverse of this constructor's parameter order.
        // The pinned parameter is stored as the secret flag.
        super(localId, serverId, timestamp, owner, local, seq);
        this.secret = pinned;
    }
	
	/**
	 * A group chat record (ChatMessageConverter): ordered by the server id, kept under the group
	 * id, stamped with its conversation's message time, plus the marks the converter moves forward.
	 */
	public SecretTimedMessageImpl(final long localId, final long serverId, final long groupId, final long lastSeen,
			final GroupConversation owner, final long latestTime, final long unreadCount) {
		// The server id goes in the first parent slot and the group id fills two slots. The
		// owner's last read time is read here, so owner must not be null or a NullPointerException
		// is thrown. The lastSeen parameter stays in this class and is not passed to the parent.
		super(serverId, groupId, groupId, owner, localId, owner.getLastReadTime());
		this.lastSeen = lastSeen;
		this.latestTime = latestTime;
		this.unreadCount = unreadCount;
	}

	public long getLastSeen() {
		return lastSeen;
	}

	public long getLatestTime() {
		return latestTime;
	}

	public long getUnreadCount() {
		return unreadCount;
	}

	@Override
    public final boolean isSecret() {
        return this.secret;
    }
    
    @Override
    public final void setSecret(final boolean pinned) {
        // Changes only the secret flag, even though the parameter is called pinned.
        this.secret = pinned;
    }

	/** The chat id, the entry's entity id (the key the session cache keeps it under). */
	public long getChatId() {
		return getEntityId();
	}

	public Optional<GroupConversation> getConversation() {
		// Returns the parent's getMessage Optional unchanged.
		return getMessage();
	}

	/** The read flag. */
	public boolean isFlagged() {
		// Returns the same field as isRead, so setRead changes both.
		return read;
	}

	public long getReadSeq() {
		return readSeq;
	}

	public void setReadSeq(long readSeq) {
		this.readSeq = readSeq;
	}

	public long getDeliverySeq() {
		return deliverySeq;
	}

	public void setDeliverySeq(long deliverySeq) {
		this.deliverySeq = deliverySeq;
	}

	public long getExpireAt() {
		return expireAt;
	}

	public void setExpireAt(long expireAt) {
		this.expireAt = expireAt;
	}

	public long getReadAt() {
		return readAt;
	}

	public void setReadAt(long readAt) {
		this.readAt = readAt;
	}

	public long getCountdownStart() {
		return countdownStart;
	}

	public void setCountdownStart(long countdownStart) {
		this.countdownStart = countdownStart;
	}
}

package com.lanvevo.chat.secret.cache.model.entry;

import com.google.common.base.Optional;
import com.alsara.corefeatures.cache.chatlist.model.entry.MessageEntry;
import com.alsara.corefeatures.conversation.GroupConversation;

/**
 * Cache entry for a timed message in a group conversation, with its own read and secret flags.
 */
public final class SecretTimedMessageImpl extends MessageEntry implements SecretTimedMessage
{
	private boolean read;
	private boolean secret;

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	/**
	 * The owner id and stamp go to the parent in the reverse order of this constructor's
	 * parameters.
	 */
	public SecretTimedMessageImpl(final long localId, final long serverId, final boolean secret,
								  final GroupConversation owner, final long stamp, final long ownerId)
	{
		super(localId, serverId, owner, ownerId, stamp);
		this.secret = secret;
	}
	
	/**
	 * The pinned argument sets the secret flag here; the parent receives no pinned value.
	 */
	public SecretTimedMessageImpl(final long localId, final boolean pinned, final long serverId,
			final long timestamp, final GroupConversation owner, final long seq, final long local) {
        super(localId, serverId, timestamp, owner, local, seq);
        this.secret = pinned;
    }
	
	@Override
    public final boolean isSecret() {
        return this.secret;
    }
    
    @Override
    public final void setSecret(final boolean pinned) {
        this.secret = pinned;
    }

	/** The chat id, the entry's entity id (the key the session cache keeps it under). */
	public long getChatId() {
		return getEntityId();
	}

	public Optional<GroupConversation> getConversation() {
		return getMessage();
	}

	/** The read flag. */
	public boolean isFlagged() {
		return read;
	}
}

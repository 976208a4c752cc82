package com.lanvevo.chat.secret.cache.model.entry;

import com.alsara.corefeatures.cache.chatlist.model.entry.AttachmentEntry;
import com.alsara.corefeatures.conversation.PrivateConversation;

/**
 * Attachment entry in a private conversation; the read flag starts false and is set only through
 * its setter.
 */
public final class SecretRecordImpl extends AttachmentEntry implements SecretRecord 
{
    private boolean read;
    private boolean secret;

    /**
     * Pinned goes to the parent and secret is kept here, so the two flags stay independent.
     */
    public SecretRecordImpl(final long localId, final long serverId, final boolean pinned, final boolean secret,
			final long stamp, final PrivateConversation owner) 
    {
        super(localId, serverId, pinned, stamp, owner);
        this.secret = secret;
    }

    @Override
    public final boolean isSecret()
    {
        return this.secret;
    }
    
    @Override
    public final void setSecret(final boolean pinned) {
        this.secret = pinned;
    }

	/** Hidden is the opposite of the displaying flag (fromCache's isDisplaying), kept as secret. */
	public void setHidden(boolean hidden) {
		setSecret(!hidden);
	}

	/** The enabled state ChatSessionCache.isEnabled reads, kept as secret. */
	public boolean isEnabled() {
		return isSecret();
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	// The values under the names the chat code reads them by (see ServerMessageFactory.fromCache).

	/** The chat id, the entry's entity id. */
	public long getChatId() {
		return getEntityId();
	}

	/** The latest sequence, kept as the entry's order. */
	public long getSeq() {
		return getOrder();
	}

	public long getTimestamp() {
		return getOrder();
	}

	/** The sequence before the latest one, kept as the server id. */
	public long getPreviousSeq() {
		return getServerId();
	}

	public boolean isFlagged() {
		return getFlagged();
	}

	/** The pinned flag the constructor hands to the parent as its flag. */
	public boolean isPinned() {
		return getFlagged();
	}
}

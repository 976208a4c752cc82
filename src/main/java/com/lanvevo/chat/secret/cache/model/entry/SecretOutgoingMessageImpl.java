/*
 * Holds one outgoing chat entry for the chat-list cache. The FlaggedEntry parent keeps the server
 * id, local id, group id and pinned flag. This class adds the secret flag, an attached
 * SecuredChatMessage, and timing, retry, notify and status state. Several accessors read parent
 * values under other names: chat id is the entity id, sequence is the order, last sequence is the
 * server id and unread is the parent flag. clearContent can drop the message, and after that
 * getMessage returns an absent Optional instead of null.
 */
package com.lanvevo.chat.secret.cache.model.entry;

import com.google.common.base.Optional;
import com.lanvevo.chat.secret.cache.model.entry.message.SecuredChatMessage;
import com.lanvevo.chat.SecuredChat.ChatStatus;
import com.lanvevo.chat.SecuredChat.NotifyState;
import com.lanvevo.chat.SecuredChat.Speaker;
import com.alsara.corefeatures.cache.chatlist.model.entry.FlaggedEntry;

public final class SecretOutgoingMessageImpl extends FlaggedEntry implements SecretOutgoingMessage 
{
    private boolean secret;
    private final long messageId;
    private Optional<Long> expireTime;
    private final Speaker initiator;
    private final String text;
    /**
     * May be null, either because clearContent ran or because the constructor received null.
     * Callers read it only through getMessage's Optional.
     */
    private SecuredChatMessage message;
    private int retryCount;
    private Optional<Integer> duration;
    private NotifyState notifyState;
    private String title;
    private ChatStatus status;

    public SecretOutgoingMessageImpl(
    		final long localId,
    		final long groupId,
    		final boolean pinned,
    		final boolean secret,
    		final long serverId,
    		final long messageId,
    		final String text,
    		final Speaker sender,
    		final String title,
    		final SecuredChatMessage message,
    		final ChatStatus status,
    		final NotifyState notifyState,
    		final Optional<Long> expireTime,
    		final Optional<Integer> duration,
    		final int retryCount) 
    {
        // The parent takes the server id first, then local id, group id and pinned. This differs
        // from the order of this constructor's own parameters.
        super(serverId, localId, groupId, pinned);
        this.secret = secret;
        this.messageId = messageId;
        this.expireTime = expireTime;
        this.text = text;
        // The sender parameter is stored as the initiator and returned by getInitiator.
        this.initiator = sender;
        this.message = message;
        this.retryCount = retryCount;
        this.duration = duration;
        this.notifyState = notifyState;
        this.title = title;
        this.status = status;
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

    @Override
    public void clearContent() {
        // Only the message is dropped. Every other field keeps its value.
        this.message = null;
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

	public void setDuration(Optional<Integer> duration)
	{
		this.duration = duration;
	}

	public NotifyState getNotifyState() {
		return notifyState;
	}
	
	public void setNotifyState(NotifyState notifyState){
		this.notifyState = notifyState;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public Speaker getInitiator() {
		return initiator;
	}

	public long getMessageId() {
		return messageId;
	}

	public Optional<Long> getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(Optional<Long> expireTime)
	{
		this.expireTime = expireTime;
	}

	@Override
	public Optional<SecuredChatMessage> getMessage() {
		// fromNullable turns a null message into absent, so a caller that reads it after
		// clearContent gets absent.
		return Optional.fromNullable(message);
	}
	
	public void setMessage(final SecuredChatMessage message){
		this.message = message;
	}

	public ChatStatus getChatStatus() {
		return status;
	}

	public void setChatStatus(ChatStatus status)
	{
		this.status = status;
	}

	public String getText() {
		return text;
	}

	// The values under the names the chat code reads them by (see ConversationCache.buildEntry).

	/** The peer's id, the entry's entity id. */
	public long getChatId() {
		return getEntityId();
	}

	/** The latest sequence, kept as the entry's order. */
	public long getSequence() {
		return getOrder();
	}

	public void setSequence(long sequence) {
		// Writes the parent order, which getSequence then returns.
		setOrder(sequence);
	}

	/** The last sequence, kept as the server id. */
	public long getLastSequence() {
		return getServerId();
	}

	public boolean isUnread() {
		// Returns the parent's flag, not a field of this class.
		return getFlagged();
	}

	public ChatStatus getStatus() {
		// Reads the same field as getChatStatus.
		return status;
	}

	/** The text typed into the chat, kept as the entry's preview. */
	public Optional<String> getTextOptional() {
		return getPreview();
	}

	public void setText(String text) {
		// Writes the parent's preview, which getTextOptional reads. The text field that getText
		// returns keeps its constructed value.
		setPreview(text);
	}
}

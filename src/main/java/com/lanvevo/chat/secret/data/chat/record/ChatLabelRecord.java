package com.lanvevo.chat.secret.data.chat.record;

import com.alsara.corefeatures.call.history.CallRecord;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;

/**
 * Call record extended with an owner id and the encrypted content.
 */
public final class ChatLabelRecord extends CallRecord
{
	private final long ownerId;

	private final String encryptedContent;
	
	public ChatLabelRecord(
			final String callingId,
			final String displayName,
			final int type,
			final long timeDifference,
			final long stamp,
			final int duration,
			final ChatMessage.MessageStatus status,
			final String count,
			final String sig,
			final int speaker,
			final boolean pinned,
			final String currency,
			final String label1,
			final long ownerId,
			final String encryptedContent,
			final String name,
			final long serverId,
			final String identifier,
			final String local,
			final String sessionId,
			final int seq) {
		// Name is passed before currency and label1, a different order than the parameters, and 0L
		// always fills one parent slot.
		super(callingId, displayName, type, timeDifference, stamp, duration, status, count, sig, speaker, pinned, name, 
				currency, label1, serverId, identifier, local, 0L, sessionId, seq);
		this.ownerId = ownerId;
		this.encryptedContent = encryptedContent;
	}

	public String getEncryptedContent() {
		return encryptedContent;
	}

	public long getOwnerId() {
		return ownerId;
	}

	// Names the chat code reads the record's columns by (slots as ChatMessageParser fills them).

	/** The uuid column. */
	public String getChatId() {
		return getUuid();
	}

	/** The uuid column, the key the message tables update by. */
	public String getLocalId() {
		return getUuid();
	}

	/** The cursor column: the message's sequence. */
	public long getSeqNo() {
		return getCursor();
	}

	public long getRecordId() {
		return getCursor();
	}

	public long getTimestamp() {
		return getEndTime();
	}

	public int getContentType() {
		return getType();
	}

	/** The encoded content column. */
	public String getContent() {
		return getTitle();
	}

	public String getContentParams() {
		return getTitle();
	}

	public String getPayload() {
		return getTitle();
	}

	public ChatMessage.MessageStatus getStatus() {
		return getMessageStatus();
	}

	/** The alt_msg column. */
	public String getSummary() {
		return getAltMessage();
	}

	public String getSignature() {
		return getMinVersion();
	}

	public String getSenderName() {
		return getReplyMessageUuid();
	}

	public String getUserIds() {
		return getRefUserIdList();
	}

	public String getUserNames() {
		return getRefUserNameList();
	}

	public String getUserIdList() {
		return getRefUserIdList();
	}

	public String getUserIdListOther() {
		return getRefUserNameList();
	}
}

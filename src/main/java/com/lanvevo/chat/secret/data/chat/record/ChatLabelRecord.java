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
			final String uuid,
			final String title,
			final int type,
			final long startTime,
			final long endTime,
			final int direction,
			final ChatMessage.MessageStatus messageStatus,
			final String altMessage,
			final String peerId,
			final int count,
			final boolean video,
			final String refUserIdList,
			final String refUserNameList,
			final long ownerId,
			final String encryptedContent,
			final String viaBot,
			final long originalSenderId,
			final String viaShare,
			final String replyMessageUuid,
			final String originalSender,
			final int failedCode) {
		// viaBot is passed before refUserIdList and refUserNameList, a different order than the
		// parameters, and 0L always fills one parent slot.
		super(uuid, title, type, startTime, endTime, direction, messageStatus, altMessage, peerId, count, video, viaBot, 
				refUserIdList, refUserNameList, originalSenderId, viaShare, replyMessageUuid, 0L, originalSender, failedCode);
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

package com.lanvevo.chat.secret.data.chat.record;

import com.alsara.corefeatures.call.history.CallRecord;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;

/**
 * Call record extended with an owner id and a second label.
 */
public final class ChatLabelRecord extends CallRecord
{
	private final long ownerId;

	private final String label2;
	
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
			final String label2,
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
		this.label2 = label2;
	}

	public String getLabel2() {
		return label2;
	}

	public long getOwnerId() {
		return ownerId;
	}
}

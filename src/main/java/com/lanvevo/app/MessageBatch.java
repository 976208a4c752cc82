/*
 * Immutable pairing of private chat messages with a sync value kept as timestamp; only the message
 * list is exposed through a getter.
 */
package com.lanvevo.app;

import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;

import java.util.List;

public final class MessageBatch {
	public MessageBatch(final List<PrivateChatMessage> messages, final long sync) {
		super();
		this.messages = messages;
		timestamp = sync;
	}

	public List<PrivateChatMessage> getMessages() {
		return messages;
	}

	private final List<PrivateChatMessage> messages;
	private final long timestamp;

}

/*
 * Immutable holder tying one timestamp to a chat, identified by its chat type and chat id.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.model.message.ChatType;

public final class ChatTimestamps {

	private final ChatType type;
	private final long chatId;
	private final long timestamp;

	public ChatTimestamps(ChatType type, long chatId, long timestamp) {
		this.type = type;
		this.chatId = chatId;
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public long getChatId() {
		return chatId;
	}

	public ChatType getType() {
		return type;
	}

}

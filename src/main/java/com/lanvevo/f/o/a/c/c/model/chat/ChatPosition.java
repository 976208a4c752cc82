/*
 * Immutable position within one chat, made of a chat type, a chat id and a long offset.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.model.message.ChatType;

public final class ChatPosition {

	private final ChatType chatType;
	private final long chatId;

	private final long offset;

	public ChatPosition(ChatType chatType, long chatId, long offset) {
		this.chatType = chatType;
		this.chatId = chatId;
		this.offset = offset;
	}

	public long getOffset() {
		return offset;
	}

	public long getChatId() {
		return chatId;
	}

	public ChatType getChatType() {
		return chatType;
	}

}

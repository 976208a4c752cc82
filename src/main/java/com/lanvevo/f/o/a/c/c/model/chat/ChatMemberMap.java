/*
 * Immutable holder of a chat type, a chat id and a map of Long to Long members.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.model.message.ChatType;

import java.util.Map;

public final class ChatMemberMap {

	private final ChatType chatType;
	private final long chatId;

	private final Map<Long, Long> members;

	public ChatMemberMap(ChatType chatType, long chatId, Map<Long, Long> members) {
		this.chatType = chatType;
		this.chatId = chatId;
		// The map reference is kept as given, so getMembers returns the caller's own map.
		this.members = members;
	}

	public Map<Long, Long> getMembers() {
		return members;
	}

	public long getChatId() {
		return chatId;
	}

	public ChatType getChatType() {
		return chatType;
	}

}

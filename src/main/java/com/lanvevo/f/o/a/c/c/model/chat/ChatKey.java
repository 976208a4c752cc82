/*
 * Immutable value built from a chat id, chat type, send status and title; getId and getType read
 * back the id and chat type.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.chat.sendstatus.SendResults;
import com.alsara.corefeatures.model.message.ChatType;

public final class ChatKey {

	private final long id;
	private final ChatType type;

	private final SendResults.SendStatus kind;

	private final String title;

	public ChatKey(long id, ChatType type, SendResults.SendStatus kind, String title) {
		this.id = id;
		this.type = type;
		this.kind = kind;
		this.title = title;
	}

	public long getId() {
		return id;
	}

	public ChatType getType() {
		return type;
	}

}

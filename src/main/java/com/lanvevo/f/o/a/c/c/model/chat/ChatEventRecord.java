package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.logic.service.chat.status.event.RetentionEvents;
import com.alsara.corefeatures.model.message.ChatType;

/**
 * Immutable record of a retention event, holding id, chat type, time and kind.
 */
public final class ChatEventRecord {

	private final long id;
	private final ChatType chatType;
	private final long time;

	private final RetentionEvents.MessageRetention kind;

	public ChatEventRecord(long id, ChatType chatType, long time, RetentionEvents.MessageRetention kind) {
		this.id = id;
		this.chatType = chatType;
		this.time = time;
		this.kind = kind;
	}

	public long getId() {
		return id;
	}

	public RetentionEvents.MessageRetention getKind() {
		return kind;
	}

	public long getTime() {
		return time;
	}

	public ChatType getChatType() {
		return chatType;
	}

}

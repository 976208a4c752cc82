/*
 * Immutable record of one chat event, holding its id, chat type, time and a message retention
 * kind, all set once in the constructor.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.remote.api.common.status.retention.Retention;
import com.alsara.corefeatures.model.message.ChatType;

public final class ChatEventRecord {

	private final long id;
	private final ChatType chatType;
	private final long time;

	private final Retention.MessageRetention kind;

	/**
	 * Values are stored as given with no checks, so a null chatType or kind is kept and returned
	 * unchanged.
	 */
	public ChatEventRecord(long id, ChatType chatType, long time, Retention.MessageRetention kind) {
		this.id = id;
		this.chatType = chatType;
		this.time = time;
		this.kind = kind;
	}

	public long getId() {
		return id;
	}

	public Retention.MessageRetention getKind() {
		return kind;
	}

	public long getTime() {
		return time;
	}

	public ChatType getChatType() {
		return chatType;
	}

}

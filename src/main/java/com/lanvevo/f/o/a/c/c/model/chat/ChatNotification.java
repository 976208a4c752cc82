/*
 * Immutable notification about a chat that holds a time, a chat id and type, an operation result
 * kind and a content string.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.remote.api.common.status.retention.operation.result.Operations;
import com.alsara.corefeatures.model.message.ChatType;

public final class ChatNotification {

	private final long time;
	private final long chatId;
	private final ChatType chatType;
	private final Operations.OperationResult kind;
	private final String content;

	/**
	 * Arguments go in the order time, chatId, chatType, kind, content, and are stored without
	 * checks.
	 */
	public ChatNotification(long time, long chatId, ChatType chatType, Operations.OperationResult kind, String content) {
		this.time = time;
		this.chatId = chatId;
		this.chatType = chatType;
		this.kind = kind;
		this.content = content;
	}

	public Operations.OperationResult getKind() {
		return kind;
	}

	public long getChatId() {
		return chatId;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public long getTime() {
		return time;
	}

}

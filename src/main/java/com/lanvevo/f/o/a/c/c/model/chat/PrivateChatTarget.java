/*
 * Private chat target that adds a chat id and a sequence to the name and id kept by
 * AbstractChatTarget.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.model.message.ChatType;

public final class PrivateChatTarget extends AbstractChatTarget {

	private final long chatId;
	private final long sequence;

	/**
	 * Takes name first, then id, chatId and sequence; three of these are longs, so the compiler
	 * does not catch a wrong order.
	 */
	public PrivateChatTarget(String name, long id, long chatId, long sequence) {
		super(name, id);
		this.chatId = chatId;
		this.sequence = sequence;
	}

	public long getSequence() {
		return sequence;
	}

	public long getChatId() {
		return chatId;
	}

	@Override
	public ChatType getType() {
		return ChatType.PRIVATE_CHAT;
	}

	@Override
	public boolean isNull() {
		return false;
	}

}

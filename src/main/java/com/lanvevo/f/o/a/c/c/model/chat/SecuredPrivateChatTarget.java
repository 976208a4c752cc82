/*
 * Secured private chat target that adds a chat id and a sequence to the name and id kept by
 * AbstractChatTarget.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.model.message.ChatType;

public final class SecuredPrivateChatTarget extends AbstractChatTarget {

	private final long chatId;
	private final long sequence;

	/**
	 * Unlike PrivateChatTarget, chatId comes first here, before name, id and sequence.
	 */
	public SecuredPrivateChatTarget(long chatId, String name, long id, long sequence) {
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
		return ChatType.SECURED_PRIVATE_CHAT;
	}

	@Override
	public boolean isNull() {
		return false;
	}

}

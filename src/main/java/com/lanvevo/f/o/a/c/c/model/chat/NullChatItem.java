/*
 * Null object for ChatItem, shared through the single instance from getInstance.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.model.message.ChatType;

public final class NullChatItem implements ChatItem {

	private static final NullChatItem EMPTY = new NullChatItem();

	/**
	 * A private constructor keeps EMPTY as the only instance.
	 */
	private NullChatItem() {
	}

	public static NullChatItem getInstance() {
		return EMPTY;
	}

	@Override
	public long getId() {
		// Sentinel values: id and count are -1, the type is UNKNOWN and the title is empty.
		return -1;
	}

	@Override
	public int getCount() {
		return -1;
	}

	@Override
	public ChatType getType() {
		return ChatType.UNKNOWN;
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public boolean isNull() {
		return true;
	}

}

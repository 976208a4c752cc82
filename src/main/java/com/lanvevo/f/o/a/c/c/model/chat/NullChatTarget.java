/*
 * Null object for ChatTarget, shared through the single instance from getInstance.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.model.message.ChatType;

public final class NullChatTarget implements ChatTarget {

	private static final NullChatTarget EMPTY = new NullChatTarget();

	private NullChatTarget() {
	}

	public static NullChatTarget getInstance() {
		return EMPTY;
	}

	@Override
	public long getId() {
		// Sentinel values: the id is -1, the type is UNKNOWN and the name is empty.
		return -1;
	}

	@Override
	public ChatType getType() {
		return ChatType.UNKNOWN;
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public boolean isNull() {
		return true;
	}

}

/*
 * Immutable, real chat item that stores a count, chat type, id and title exactly as passed to the
 * constructor.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.model.message.ChatType;

public final class ChatItemImpl implements ChatItem {

	private final int count;

	private final ChatType type;

	private final long id;

	private final String title;

	public ChatItemImpl(int count, ChatType type, long id, String title) {
		this.count = count;
		this.type = type;
		this.id = id;
		this.title = title;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public ChatType getType() {
		return type;
	}

	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * Always false, which is how callers tell this apart from NullChatItem, whose isNull returns
	 * true.
	 */
	@Override
	public boolean isNull() {
		return false;
	}

}

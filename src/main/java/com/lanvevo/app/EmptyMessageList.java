/*
 * Shared singleton ChatListSource that stands for no messages: isNull always answers true and the
 * list is always empty.
 */
package com.lanvevo.app;

import com.alsara.corefeatures.model.chat.conversation.TimelineItem;

import java.util.Collections;
import java.util.List;

public final class EmptyMessageList implements ChatListSource {

	private EmptyMessageList() {

	}

	private static final EmptyMessageList INSTANCE = new EmptyMessageList();

	public static EmptyMessageList getInstance() {
		return INSTANCE;
	}

	@Override
	public List<TimelineItem> getMessages() {
		// Collections.emptyList is immutable, so a caller adding to the returned list gets
		// UnsupportedOperationException.
		return Collections.emptyList();
	}

	@Override
	public boolean isNull() {
		return true;
	}

}

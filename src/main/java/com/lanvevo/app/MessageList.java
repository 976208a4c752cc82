/*
 * Non-null ChatListSource backed by a given list of timeline items and a version number, the
 * counterpart of EmptyMessageList; isNull always answers false.
 */
package com.lanvevo.app;

import com.alsara.corefeatures.model.chat.conversation.TimelineItem;

import java.util.List;

public final class MessageList implements ChatListSource {

	public MessageList(final List<TimelineItem> messages, final int version) {
		super();
		this.messages = messages;
		this.version = version;
	}

	private final List<TimelineItem> messages;

	@Override
	public List<TimelineItem> getMessages() {
		return messages;
	}

	private final int version;

	@Override
	public boolean isNull() {
		return false;
	}

}

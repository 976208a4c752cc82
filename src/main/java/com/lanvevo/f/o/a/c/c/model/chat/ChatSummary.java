/*
 * Immutable summary of a chat that holds its id, owner id, chat type, title and count.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.model.message.ChatType;

public final class ChatSummary {

	private final long id;
	private final long ownerId;
	private final ChatType type;
	private final String title;
	private final int count;

	/**
	 * Both ids are longs placed side by side, so passing them in the wrong order still compiles.
	 */
	public ChatSummary(long id, long ownerId, ChatType type, String title, int count) {
		this.id = id;
        this.ownerId = ownerId;
		this.type = type;
		this.title = title;
		this.count = count;
	}

	public int getCount() {
		return count;
	}
	
	public long getOwnerId() {
	    return ownerId;
    }
	
	public ChatType getType() {
		return type;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

}

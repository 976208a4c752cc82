package com.lanvevo.f.o.a.c.c.model.chat;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.SelfDestructType;

/**
 * Immutable value. The constructor takes id after type and passes selfDestruction into selfDestructType,
 * so argument order differs from field order.
 */
public final class ChatRecord {

	private final long id;
	private final ChatType type;
	private final String title;
	private final SelfDestructType selfDestructType;
	private final int count;

	public ChatRecord(ChatType type, long id, SelfDestructType selfDestruction,
			String title, int count) {
		this.type = type;
		this.id = id;
		this.selfDestructType = selfDestruction;
		this.title = title;
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public long getId() {
		return id;
	}

	public ChatType getType() {
		return type;
	}

	public int getCount() {
		return count;
	}
	
	public SelfDestructType getSelfDestructType() {
		return selfDestructType;
	}

}

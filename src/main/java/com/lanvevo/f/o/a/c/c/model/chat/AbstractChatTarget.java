/*
 * Shared base for chat targets that stores name and id; both getters are final, so subclasses add
 * only their type and null status.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

abstract class AbstractChatTarget implements ChatTarget {

	private final String name;
	private final long id;

	AbstractChatTarget(String name, long id) {
		this.name = name;
		this.id = id;
	}

	@Override
	public final long getId() {
		return id;
	}

	@Override
	public final String getName() {
		return name;
	}

}

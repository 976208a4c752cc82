/*
 * Immutable pair of a long id and a name.
 */
package com.lanvevo.f.o.a.c.c.model.chat;

public final class IdNamePair {

	private final long id;
	private final String name;

	public IdNamePair(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}

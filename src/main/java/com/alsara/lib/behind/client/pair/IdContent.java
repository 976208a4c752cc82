/*
 * Immutable pair of a long id and its string content, both set once in the constructor.
 */
package com.alsara.lib.behind.client.pair;

public final class IdContent {
	private final long id;
	private final String content;

	public IdContent(long id, String content) {
		this.id = id;
		this.content = content;
	}

	public long getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

}

/*
 * Search hit holding a local id, which IdHolder keeps, together with a name, a user name and a
 * timed count as its content.
 */
package com.lanvevo.app;

import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

public final class SearchResultItem extends IdHolder {

	public SearchResultItem(final long localId, final String name, final String userName, final TimedCount content) {
		super(localId);
		this.name = name;
		this.userName = userName;
		this.content = content;
	}

	private final String name;
	private final String userName;
	private final TimedCount content;

	public TimedCount getContent() {
		return content;
	}

	/**
	 * The subtitle is the userName field, not name; name has no getter.
	 */
	public String getSubtitle() {
		return userName;
	}

}

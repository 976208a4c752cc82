package com.alsara.corefeatures.userentry;

import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

/**
 * General user information.
 * 
 * @see IdHolder
 */
public class Presence extends IdHolder {
	/**
	 * The online flag and the status are stored separately and are not checked against each other.
	 */
	private final boolean online;
	private final long lastSeen;
	private final OnlineState status;

	/**
	 * Create a user information.
	 * 
	 * @param id
	 *            identifier of the user.
	 */
	public Presence(long id, boolean online, long lastSeen, OnlineState status) {
		super(id);
		this.online = online;
		this.lastSeen = lastSeen;
		this.status = status;
	}

	/**
	 * Check whether the user online.
	 */
	public boolean isOnline() {
		return online;
	}

	/**
	 * Get the last seen time of the user.
	 */
	public long getLastSeen() {
		return lastSeen;
	}

	/**
	 * Get the presence level of this user.
	 */
	public OnlineState getStatus() {
		return status;
	}
}

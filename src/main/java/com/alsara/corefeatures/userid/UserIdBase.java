package com.alsara.corefeatures.userid;

import com.alsara.lib.behind.client.context.ConfigLookup;

public abstract class UserIdBase {
	/**
	 * Get the user id from the settings store.
	 */
	protected final long getUserId() {
		// Reads the id on every call, so a change in the settings store shows up without any
		// caching here.
		return ConfigLookup.getRecordBase().getUserId();
	}

}

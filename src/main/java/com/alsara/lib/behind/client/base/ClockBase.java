package com.alsara.lib.behind.client.base;

import com.alsara.lib.behind.client.context.ServiceLookup;

/**
 * Base of the client's facades and managers: gives them the id of the signed-in user.
 */
public abstract class ClockBase {

    protected ClockBase() {
        super();
    }

    /** The id of the current user, read from the registered ModelHolder on every call. */
    protected long getCurrentId() {
        return ServiceLookup.getPreferences().getUserId();
    }
}

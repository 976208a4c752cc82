/*
 * Gives subclasses the signed-in account's user id, read fresh from the service lookup on each
 * call.
 */
package com.alsara.corefeatures.message.base;

import com.alsara.lib.behind.client.context.ServiceLookup;

public abstract class UserScopedBase {

    protected final long currentUserId() {
        return ServiceLookup.getAccountHolder().getUserId();
    }
}

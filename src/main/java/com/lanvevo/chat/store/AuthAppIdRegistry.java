/*
 * Keeps one process-wide set of app id strings in an eagerly created singleton. add, remove and
 * reset change that set and then log its current contents. getAuthAppIds returns the live set
 * itself rather than a copy, so changes made through it by callers show up in the registry.
 */
package com.lanvevo.chat.store;

import com.alsara.lib.behind.client.util.Logger;

import java.util.HashSet;

public final class AuthAppIdRegistry {
    private static final AuthAppIdRegistry INSTANCE = new AuthAppIdRegistry();
    private HashSet<String> authAppIds = new HashSet<>();

    private AuthAppIdRegistry() {
    }

    public HashSet<String> getAuthAppIds() {
        if (authAppIds == null) {
            authAppIds = new HashSet<>();
        }

        Logger.log2("getAuthAppIdSet authAppIdSet = " + authAppIds);
        return authAppIds;
    }

    /**
     * The set is emptied in place, so a set reference already obtained from getAuthAppIds is also
     * seen as empty afterwards.
     */
    public void reset() {
        if (authAppIds != null) {
            authAppIds.clear();
        }
        Logger.log2("reset authAppIdSet = " + authAppIds);
    }

    public void removeAuthAppId(String id) {
        if (authAppIds != null) {
            authAppIds.remove(id);
        }
        Logger.log2("removeAuthAppId authAppIdSet = " + authAppIds);
    }

    public void addAuthAppId(String id) {
        if (authAppIds != null) {
            authAppIds.add(id);
        }
        Logger.log2("addAuthAppId authAppIdSet = " + authAppIds);
    }

    public static AuthAppIdRegistry getInstance() {
        return INSTANCE;
    }
}

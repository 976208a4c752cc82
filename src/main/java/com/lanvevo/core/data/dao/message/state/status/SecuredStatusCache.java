/*
 * Provides the single status receipt store of secured chats, built on the first getInstance call
 * through the holder class.
 */
package com.lanvevo.core.data.dao.message.state.status;

/**
 * The secured chats' status receipt store.
 */
public final class SecuredStatusCache extends StatusCache {

    private SecuredStatusCache() {
        super("secured_status");
    }

    public static SecuredStatusCache getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final SecuredStatusCache INSTANCE = new SecuredStatusCache();
    }
}

/*
 * Provides the single read receipt store of secured chats, built on the first getInstance call
 * through the holder class.
 */
package com.lanvevo.core.data.dao.message.state.read;

/**
 * The secured chats' read receipt store.
 */
public final class SecuredReadCache extends ReadCache {

    private SecuredReadCache() {
        super("secured_read");
    }

    public static SecuredReadCache getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final SecuredReadCache INSTANCE = new SecuredReadCache();
    }
}

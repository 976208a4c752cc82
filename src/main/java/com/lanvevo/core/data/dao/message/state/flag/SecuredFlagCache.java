/*
 * Provides the single flag receipt store of secured chats, built on the first getInstance call
 * through the holder class.
 */
package com.lanvevo.core.data.dao.message.state.flag;

/**
 * The secured chats' flag receipt store.
 */
public final class SecuredFlagCache extends FlagCache {

    private SecuredFlagCache() {
        super("secured_flag");
    }

    public static SecuredFlagCache getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final SecuredFlagCache INSTANCE = new SecuredFlagCache();
    }
}

/*
 * Provides the single flag receipt store of private chats, created on the first getInstance call
 * through the holder class.
 */
package com.lanvevo.core.data.store.chat.receipt.flag;

/**
 * The private chats' flag receipt store.
 */
public final class FlagStateCacheImpl extends FlagStateCache {

    private FlagStateCacheImpl() {
        super("private_flag_state");
    }

    public static FlagStateCacheImpl getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final FlagStateCacheImpl INSTANCE = new FlagStateCacheImpl();
    }
}

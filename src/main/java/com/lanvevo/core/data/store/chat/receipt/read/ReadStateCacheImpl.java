/*
 * Provides the single read receipt store of private chats, created on the first getInstance call
 * through the holder class.
 */
package com.lanvevo.core.data.store.chat.receipt.read;

/**
 * The private chats' read receipt store.
 */
public final class ReadStateCacheImpl extends ReadStateCache {

    private ReadStateCacheImpl() {
        super("private_read_state");
    }

    public static ReadStateCacheImpl getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ReadStateCacheImpl INSTANCE = new ReadStateCacheImpl();
    }
}

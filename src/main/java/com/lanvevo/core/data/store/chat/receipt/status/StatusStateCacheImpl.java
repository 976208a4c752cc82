/*
 * Provides the single status receipt store of private chats, created on the first getInstance call
 * through the holder class.
 */
package com.lanvevo.core.data.store.chat.receipt.status;

/**
 * The private chats' status receipt store.
 */
public final class StatusStateCacheImpl extends StatusStateCache {

    private StatusStateCacheImpl() {
        super("private_status_state");
    }

    public static StatusStateCacheImpl getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final StatusStateCacheImpl INSTANCE = new StatusStateCacheImpl();
    }
}

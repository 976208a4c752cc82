/*
 * Provides the single private-chat draft store, created on the first getInstance call.
 */
package com.lanvevo.core.data.store.chat.draft;

/**
 * The private chats' draft store.
 */
public final class DraftCache extends AbstractDraftCache {

    private DraftCache() {
        super("private_draft");
    }

    public static DraftCache getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Clears the given chat only for the account that getCurrentId returns at the moment of the
     * call.
     */
    public void clear(long chatId) {
        clearChat(getCurrentId(), chatId);
    }

    private static class Holder {
        private static final DraftCache INSTANCE = new DraftCache();
    }
}

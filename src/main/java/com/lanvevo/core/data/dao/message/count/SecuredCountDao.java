package com.lanvevo.core.data.dao.message.count;

import com.lanvevo.core.data.store.chat.draft.AbstractDraftCache;

/**
 * Cursors of secured private chats, counted by getCount; the counterpart of the private chats'
 * draft store.
 */
public final class SecuredCountDao extends AbstractDraftCache {

    private SecuredCountDao() {
        super("secured_count");
    }

    public static SecuredCountDao getInstance() {
        return Holder.INSTANCE;
    }

    public void remove(long chatId) {
        clearChat(getCurrentId(), chatId);
    }

    private static class Holder {
        private static final SecuredCountDao INSTANCE = new SecuredCountDao();
    }
}

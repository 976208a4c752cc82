/*
 * Abstract base that reads a per-chat long value and applies message-type updates through two
 * stores each subclass supplies; updates reach the room cache only for chats that the inherited
 * isVisibleToUser check accepts.
 */
package com.lanvevo.facade;

import com.lanvevo.chat.manager.AbstractMessageCache;
import com.lanvevo.core.manager.chat.ChatMessageStore;
import com.alsara.corefeatures.longstore.ExtendedLongStore;
import com.alsara.corefeatures.model.message.MessageType;

public abstract class BaseFacade extends ChatServiceBase {

    @Override
    AbstractMessageCache getBackend() {
        // Casts the subclass's room cache, so getRoomCache must return an AbstractMessageCache or
        // this throws ClassCastException.
        return (AbstractMessageCache) getRoomCache();
    }

    /**
     * @param chatId the chatId
     */
    public final long getBalance(long chatId) {
        return getLongStore().getValue(chatId);
    }

    /**
     * @param chatId the chatId
     * @param type the type
     */
    public final void dispatchIfAllowed(long chatId, MessageType type) {
        if (isVisibleToUser(chatId)) {
            getRoomCache().applyUpdate(chatId, type);
        }
    }

    /**
     * @return the ChatMessageStore
     */
    abstract ChatMessageStore getRoomCache();

    /**
     * @return the ExtendedLongStore
     */
    abstract ExtendedLongStore getLongStore();

}

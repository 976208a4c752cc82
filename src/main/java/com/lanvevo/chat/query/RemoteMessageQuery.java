/*
 * Lazily built pass-through to MessageFetcher that offers a plain page read and a read anchored at
 * a start value.
 */
package com.lanvevo.chat.query;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.n.d.message.ChatMessage;
import com.lanvevo.chat.logic.manager.sync.message.MessageFetcher;

/**
 * Singleton facade over MessageFetcher; it returns ChatMessage rather than TextMessage.
 */
public final class RemoteMessageQuery extends QueryBase {

    public static RemoteMessageQuery getInstance() {

        return InstanceHolder.instance;
    }

    public ImmutableList<ChatMessage> listMessages(long chatId, int limit) {
        return getDelegate().getMessages(chatId, limit);
    }

    /**
     * Only start and limit reach the delegate, through getMessagesBefore, so this method has no
     * end bound despite its Range name; start is passed on unchanged.
     */
    public ImmutableList<ChatMessage> listMessagesRange(long chatId, long start, int limit) {
        return getDelegate().getMessagesBefore(chatId, start, limit);
    }

    private MessageFetcher getDelegate() {
        return MessageFetcher.getInstance();
    }

    private static class InstanceHolder {
        private static final RemoteMessageQuery instance = new RemoteMessageQuery();
    }
}

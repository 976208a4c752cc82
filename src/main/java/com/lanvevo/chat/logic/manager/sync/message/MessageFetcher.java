/*
 * Reads chat messages for the current id through MessageManager and converts them to ChatMessage
 * lists with FileMessageMapper. Deletion goes to a different store, PlaylistListing. Each call is
 * keyed by getCurrentId() and the caller's prefix.
 */
package com.lanvevo.chat.logic.manager.sync.message;

import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.cache.MessageManager;
import com.lanvevo.f.d.d.listing.PlaylistListing;
import com.lanvevo.f.b.convert.chat.FileMessageMapper;
import com.lanvevo.f.n.d.message.ChatMessage;
import com.alsara.lib.behind.client.base.ClockBase;

public final class MessageFetcher extends ClockBase {

    private MessageFetcher() {
    }

    private static class MessageFetcherHolder {
        private static final MessageFetcher instance = new MessageFetcher();
    }

    public static MessageFetcher getInstance() {
        return MessageFetcherHolder.instance;
    }

    /**
     * Deletion targets PlaylistListing, while both read methods query MessageManager.
     */
    public void deleteMessages(long prefix) {
        getCacheStore().remove(getCurrentId(), prefix);
    }

    public final ImmutableList<ChatMessage> getMessages(long prefix, int limit) {
        return FileMessageMapper.mapFiles(getStore().listByType(getCurrentId(), prefix, limit));
    }

    /**
     * condition goes to listByTypeWithLimit unchanged, alongside limit. The mapper then converts
     * whatever rows come back.
     */
    public final ImmutableList<ChatMessage> getMessagesBefore(long prefix, long condition, int limit) {
        return FileMessageMapper.mapFiles(getStore().listByTypeWithLimit(getCurrentId(), prefix, condition, limit));
    }

    private MessageManager getStore() {
        return MessageManager.getInstance();
    }

    private PlaylistListing getCacheStore() {
        return PlaylistListing.getInstance();
    }

}

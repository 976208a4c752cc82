/*
 * Holder-class singleton that reads history pages from SessionFetcher with the same chatId,
 * pageSize and isImage arguments the other history queries take. Its MediaMessage comes from
 * com.lanvevo.f.n.d.message, a different type from the corefeatures MediaMessage those siblings
 * return, so their results are not interchangeable.
 */
package com.lanvevo.chat.history;

import com.lanvevo.f.n.d.message.MediaMessage;
import com.lanvevo.chat.logic.manager.sync.session.SessionFetcher;

import java.util.List;

/**
 * Forwards paged history reads to SessionFetcher and returns MediaMessage values.
 */
public final class RemoteHistoryQuery extends HistoryBase {

    public static RemoteHistoryQuery getInstance() {

        return InstanceHolder.instance;
    }

    public List<MediaMessage> listHistory(long chatId, int pageSize, boolean isImage) {
        return getDelegate().getSessions(chatId, pageSize, isImage);
    }

    private SessionFetcher getDelegate() {
        return SessionFetcher.getInstance();
    }

    private static class InstanceHolder {
        private static final RemoteHistoryQuery instance = new RemoteHistoryQuery();
    }
}

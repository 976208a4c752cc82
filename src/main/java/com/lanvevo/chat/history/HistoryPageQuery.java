/*
 * Singleton pass-through that hands paged media history reads to SessionSyncPrimary, which it
 * fetches through getInstance on every call instead of holding it in a field. The nested holder
 * class creates the one instance when getInstance first touches it.
 */
package com.lanvevo.chat.history;

import com.lanvevo.chat.logic.manager.sync.session.SessionSyncPrimary;
import com.alsara.corefeatures.model.chat.message.MediaMessage;

import java.util.List;

public final class HistoryPageQuery extends HistoryBase {

    public static HistoryPageQuery getInstance() {

        return InstanceHolder.instance;
    }

    public List<MediaMessage> listHistory(long chatId, int pageSize, boolean isImage) {
        return getDelegate().getSessions(chatId, pageSize, isImage);
    }

    private SessionSyncPrimary getDelegate() {
        return SessionSyncPrimary.getInstance();
    }

    private static class InstanceHolder {
        private static final HistoryPageQuery instance = new HistoryPageQuery();
    }
}

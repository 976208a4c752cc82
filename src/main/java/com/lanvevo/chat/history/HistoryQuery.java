/*
 * Same pass-through shape as HistoryPageQuery, but backed by SessionSyncSecondary and returning a
 * Guava ImmutableList, so callers cannot modify the page. The holder class defers building the
 * single instance until getInstance is first called.
 */
package com.lanvevo.chat.history;

import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.logic.manager.sync.session.SessionSyncSecondary;
import com.alsara.corefeatures.model.chat.message.MediaMessage;

public final class HistoryQuery extends HistoryBase {

    public static HistoryQuery getInstance() {

        return InstanceHolder.instance;
    }

    public ImmutableList<MediaMessage> listHistory(long chatId, int pageSize, boolean isImage) {
        return getDelegate().getSessions(chatId, pageSize, isImage);
    }

    private SessionSyncSecondary getDelegate() {
        return SessionSyncSecondary.getInstance();
    }

    private static class InstanceHolder {
        private static final HistoryQuery instance = new HistoryQuery();
    }
}

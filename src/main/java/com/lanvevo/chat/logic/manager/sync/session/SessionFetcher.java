/*
 * Reads and deletes session previews for the current id through MessageManager, mapping rows to
 * MediaMessage with PreviewMessageMapper. Unlike SessionSyncBase, here the isImage flag reaches
 * the store query itself.
 */
package com.lanvevo.chat.logic.manager.sync.session;

import com.lanvevo.chat.cache.MessageManager;
import com.lanvevo.f.b.convert.chat.PreviewMessageMapper;
import com.lanvevo.f.n.d.message.MediaMessage;
import com.alsara.lib.behind.client.base.ClockBase;

import java.util.List;

public final class SessionFetcher extends ClockBase {

    private SessionFetcher() {
    }

    private static class SessionFetcherHolder {
        private static final SessionFetcher instance = new SessionFetcher();
    }

    public static SessionFetcher getInstance() {
        return SessionFetcher.SessionFetcherHolder.instance;
    }

    public void deleteSessions(long prefix) {
        // This is the same MessageManager call, with the same arguments, that
        // GroupFetcher.deleteTargetLinks makes.
        getStore().deleteTargetLinks(getCurrentId(), prefix);
    }

    /**
     * Here isImage filters in the store, so up to limit rows that match it are returned.
     */
    public List<MediaMessage> getSessions(long prefix, int limit, boolean isImage) {
        return PreviewMessageMapper.mapPreviews(getStore().listByTypeFiltered(getCurrentId(), prefix, limit, isImage));
    }

    private MessageManager getStore() {
        return MessageManager.getInstance();
    }

}

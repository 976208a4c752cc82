/*
 * Session sync shared by both variants. Subclasses only choose the GroupBase store, and saving,
 * deleting and reading all run here, keyed by getCurrentId() and the caller's prefix. Reads are
 * mapped to MediaMessage by MediaMessageMapper.
 */
package com.lanvevo.chat.logic.manager.sync.session;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.d.d.group.GroupBase;
import com.lanvevo.f.b.convert.chat.MediaMessageMapper;
import com.alsara.corefeatures.summary.detail.MediaDetails;
import com.alsara.corefeatures.model.chat.message.MediaMessage;
import com.alsara.lib.behind.client.base.ClockBase;

public abstract class SessionSyncBase extends ClockBase {

    SessionSyncBase() {
    }

    /**
     * Unlike the message and group bases, saving is implemented here rather than left abstract, so
     * both variants store MediaDetails the same way.
     */
    public void saveSessions(long prefix, final ImmutableList<MediaDetails> detailsList) {
        getStore().store(getCurrentId(), prefix, detailsList);
    }

    abstract GroupBase getStore();

    public void deleteSessions(long prefix) {
        getStore().remove(getCurrentId(), prefix);
    }

    /**
     * isImage is passed to the mapper, not the store, so the store returns up to limit rows either
     * way.
     */
    public ImmutableList<MediaMessage> getSessions(long prefix, int limit, boolean isImage) {
        return MediaMessageMapper.mapMedia(getStore().listRange(getCurrentId(), prefix, limit), isImage);
    }

}

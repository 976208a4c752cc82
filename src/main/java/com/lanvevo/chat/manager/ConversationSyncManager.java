/*
 * Eagerly created singleton that writes RoomAudioVideoListRequest messages to the transport, each
 * wrapping a ParentEvent with the current user id and either one id or an absent id. The inner
 * listener routes deletion callbacks to the single-id path. removeAll picks between per-id
 * requests and one request with an absent id. updateList forwards only the flags that
 * GroupSessionManager reports as changed to EventHub.
 */
package com.lanvevo.chat.manager;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.cache2.GroupSessionManager;
import com.lanvevo.chat.event.listener.adapter.ConversationEventAdapter;
import com.lanvevo.f.g.chat.listener.ChatEventListener;
import com.lanvevo.client.service.messaging.sync.request.remote.room.RoomAudioVideoListRequest;
import com.lanvevo.f.o.a.c.c.b.event.chat.ParentEvent;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.chat.message.item.LinkMessage;
import com.alsara.corefeatures.chat.message.item.TextMessage;
import com.alsara.corefeatures.events2.EventHub;
import com.alsara.corefeatures.server.data.common.model.TimedFlag;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;
import com.alsara.lib.behind.client.socket.AbstractTransport;

import java.util.List;
import java.util.Set;

public final class ConversationSyncManager {
    private static final ConversationSyncManager instance = new ConversationSyncManager();
    private final ChatEventListener listener = new SyncListener();

    private ConversationSyncManager() {
    }

    public static ConversationSyncManager getInstance() {
        return instance;
    }

    public ChatEventListener getListener() {
        return this.listener;
    }

    public boolean isEnabled(long j) {
        // A chat with no stored flag reads as false.
        return getCache().getFlag(j).or(Boolean.valueOf(false));
    }

    public void clearAll() {
        ParentEvent parentEvent = new ParentEvent(ChatHistoryStore.getInstance().getCurrentUserId(), Optional.absent());
        postEvent(new RoomAudioVideoListRequest(parentEvent));
    }

    // More than five ids are cleared with one request for all of them.
    public void removeAll(Set<Long> set) {
        // Example: six ids send one request with an absent id, five ids send five single-id
        // requests, and an empty set sends nothing.
        if (set.size() > 5) {
            clearAll();
            return;
        }
        for (Long l : set) {
            clearOne(l.longValue());
        }
    }

    /**
     * Only flags the cache reports as changed are dispatched; an empty result dispatches nothing.
     */
    public void updateList(List<TimedFlag> list) {
        ImmutableList<TimedFlag> filterChanged = getCache().filterChanged(list);
        if (!filterChanged.isEmpty()) {
            EventHub.getInstance().dispatchItems(filterChanged);
        }
    }

    private GroupSessionManager getCache() {
        return GroupSessionManager.getInstance();
    }

    private void postEvent(ProtocolRequest protocolRequest) {
        AbstractTransport.getInstance().write(protocolRequest);
    }

    private void clearOne(long j) {
        ParentEvent parentEvent = new ParentEvent(ChatHistoryStore.getInstance().getCurrentUserId(), Optional.of(Long.valueOf(j)));
        postEvent(new RoomAudioVideoListRequest(parentEvent));
    }

    private final class SyncListener extends ConversationEventAdapter {
        private SyncListener() {
        }

        @Override
        public void onMessageDeleted(LinkMessage linkMessage) {
            // Uses the link message's getDuration value as the id to clear.
            ConversationSyncManager.this.clearOne(linkMessage.getDuration());
        }

        @Override
        public void onSessionDeleted(TextMessage textMessage) {
            // Uses the text message's sender id as the id to clear.
            ConversationSyncManager.this.clearOne(textMessage.getSenderId());
        }
    }
}

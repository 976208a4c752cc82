/*
 * Keeps one shared hub whose listener takes each group-chat event it receives and passes that
 * chat's target id and owner id to the inherited store call. Callers get the hub with getInstance
 * and register the listener returned by getAdapter.
 */
package com.lanvevo.chat.logic.manager.hub;

import com.lanvevo.chat.event.listener.adapter.ConversationEventAdapter;
import com.lanvevo.f.g.chat.listener.ChatEventListener;
import com.alsara.corefeatures.chat.target.GroupChat;
import com.alsara.corefeatures.longstore.DefaultLongStore;

public final class ChatListenerHub extends DefaultLongStore {

    private final ChatEventListener adapter = new HubMessageAdapter();

    private ChatListenerHub() {
    }

    public static ChatListenerHub getInstance() {
        return ChatListenerHub.ChatListenerHubHolder.instance;
    }

    public ChatEventListener getAdapter() {
        return this.adapter;
    }

    /**
     * The holder idiom delays building the hub until getInstance first runs, and class
     * initialization builds it once, even across threads, without explicit locking.
     */
    private static class ChatListenerHubHolder {
        private static final ChatListenerHub instance = new ChatListenerHub();
    }

    private final class HubMessageAdapter extends ConversationEventAdapter {

        @Override
        public void onEvent(GroupChat instance) {
            ChatListenerHub.this.store(instance.getTargetId(), instance.getOwnerId());
        }

    }

}

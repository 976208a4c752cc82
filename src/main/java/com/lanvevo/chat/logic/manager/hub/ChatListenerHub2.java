package com.lanvevo.chat.logic.manager.hub;

import com.lanvevo.chat.event.listener.adapter.ConversationUpdateAdapter;
import com.lanvevo.f.g.chat.listener.RoomEventListener;
import com.alsara.corefeatures.chat.target.PrivateChat;
import com.alsara.corefeatures.longstore.ConfiguredLongStore;

/**
 * Keeps target to owner mapping for private chats and resets a per-target value.
 */
public final class ChatListenerHub2 extends ConfiguredLongStore {

    private final RoomEventListener adapter = new HubSessionAdapter();

    private ChatListenerHub2() {
    }

    public static ChatListenerHub2 getInstance() {
        return ChatListenerHub2.ChatListenerHub2Holder.instance;
    }

    public RoomEventListener getAdapter() {
        return this.adapter;
    }

    public void onEvent(PrivateChat instance) {
        store(instance.getTargetId(), instance.getOwnerId());
        // Each event resets the target's value to 0 after storing the owner.
        putValue(instance.getTargetId(), 0L);
    }

    private static class ChatListenerHub2Holder {
        private static final ChatListenerHub2 instance = new ChatListenerHub2();
    }

    private class HubSessionAdapter extends ConversationUpdateAdapter {

        @Override
        public void onEvent(PrivateChat instance) {
            ChatListenerHub2.this.onEvent(instance);
        }

    }

}

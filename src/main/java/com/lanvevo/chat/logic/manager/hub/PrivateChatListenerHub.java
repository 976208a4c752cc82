/*
 * A single hub instance owns one room listener, and PrivateChat events reaching that listener, or
 * a direct onEvent call, update the inherited ConfiguredLongStore in two writes per event.
 */
package com.lanvevo.chat.logic.manager.hub;

import com.lanvevo.chat.event.listener.adapter.ConversationUpdateAdapter;
import com.lanvevo.f.g.chat.listener.RoomEventListener;
import com.alsara.corefeatures.chat.target.PrivateChat;
import com.alsara.corefeatures.longstore.ConfiguredLongStore;

/**
 * Keeps target to owner mapping for private chats and resets a per-target value.
 */
public final class PrivateChatListenerHub extends ConfiguredLongStore {

    /**
     * Inner, not static, so events it receives update this enclosing hub.
     */
    private final RoomEventListener adapter = new HubSessionAdapter();

    private PrivateChatListenerHub() {
    }

    public static PrivateChatListenerHub getInstance() {
        return PrivateChatListenerHub.PrivateChatListenerHubHolder.instance;
    }

    public RoomEventListener getAdapter() {
        return this.adapter;
    }

    public void onEvent(PrivateChat instance) {
        store(instance.getTargetId(), instance.getOwnerId());
        // Each event resets the target's value to 0 after storing the owner.
        putValue(instance.getTargetId(), 0L);
    }

    private static class PrivateChatListenerHubHolder {
        /**
         * Built once, when getInstance first loads the holder class; class initialisation runs it
         * only once even under concurrent calls.
         */
        private static final PrivateChatListenerHub instance = new PrivateChatListenerHub();
    }

    private class HubSessionAdapter extends ConversationUpdateAdapter {

        @Override
        public void onEvent(PrivateChat instance) {
            PrivateChatListenerHub.this.onEvent(instance);
        }

    }

}

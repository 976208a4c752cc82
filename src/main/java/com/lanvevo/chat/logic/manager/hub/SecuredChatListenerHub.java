/*
 * Singleton whose inner ConversationRefreshAdapter stores target to owner for each
 * SecuredPrivateChatItem it receives, in a LongValueStore backed by SettingsManager. Unlike
 * PrivateChatListenerHub, it only stores the owner and sets no per-target value, and its onEvent
 * is private, so only the adapter can call it.
 */
package com.lanvevo.chat.logic.manager.hub;

import com.lanvevo.f.d.d.settings.SettingsManager;
import com.lanvevo.chat.event.listener.adapter.ConversationRefreshAdapter;
import com.lanvevo.f.g.chat.listener.UserEventListener;
import com.lanvevo.core.bus.events.chat.conversation.target.SecuredPrivateChatItem;
import com.alsara.corefeatures.cache.counter.BaseCounterCache;
import com.alsara.corefeatures.longstore.LongValueStore;

/**
 * Target to owner store for secured private chats, persisted through SettingsManager.
 */
public final class SecuredChatListenerHub extends LongValueStore {

    /**
     * An inner class instance, so it writes to this hub; getAdapter hands out this same object
     * every time.
     */
    private final UserEventListener adapter = new HubGroupAdapter();

    private SecuredChatListenerHub() {
    }

    public static SecuredChatListenerHub getInstance() {
        return SecuredChatListenerHub.SecuredChatListenerHubHolder.instance;
    }

    public UserEventListener getAdapter() {
        return this.adapter;
    }

    private void onEvent(SecuredPrivateChatItem instance) {
        store(instance.getTargetId(), instance.getOwnerId());
    }

    private static class SecuredChatListenerHubHolder {
        /**
         * Created once on the first getInstance call, through holder class initialisation.
         */
        private static final SecuredChatListenerHub instance = new SecuredChatListenerHub();
    }

    private class HubGroupAdapter extends ConversationRefreshAdapter {

        @Override
        public void onEvent(SecuredPrivateChatItem instance) {
            SecuredChatListenerHub.this.onEvent(instance);
        }

    }

    /**
     * Backend for the values stored by this hub.
     */
    @Override
    protected BaseCounterCache getBackend() {
        return SettingsManager.getInstance();
    }

}

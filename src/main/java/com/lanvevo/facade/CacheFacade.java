package com.lanvevo.facade;

import com.lanvevo.core.data.game.entity.BannerData;
import com.lanvevo.f.sync.ChatSyncFacade;

import java.util.List;

public class CacheFacade {

    /**
     * 单例
     *
     * Inner class class singleton
     */
    private static class Holder {
        /**
         * Created on the first getInstance call; the class-loading lock guarantees exactly one
         * instance.
         */
        private static final CacheFacade INSTANCE = new CacheFacade();
    }

    /**
     * constructor
     */
    private CacheFacade() {

    }

    /**
     * @return the Instance
     */
    public static CacheFacade getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @return the store
     */
    private ChatSyncFacade getStore() {
        return ChatSyncFacade.getInstance();
    }

    /**
     * clear result items
     */
    public void clear() {
        // Clears items in ChatSyncFacade; this facade keeps no items of its own.
        getStore().clearItems();
    }

    /**
     * @param details the details
     */
    public void save(List<BannerData> details) {
        // The list goes straight to storeItems; nothing here checks for empty or null.
        getStore().storeItems(details);
    }
}

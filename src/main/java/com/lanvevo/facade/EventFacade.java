package com.lanvevo.facade;

import com.lanvevo.f.config.NameResolver;
import com.lanvevo.f.config.ServerSettings;
import com.alsara.lib.behind.client.access.ServiceAccessor;

public final class EventFacade extends ServiceAccessor {

    /**
     * 单例
     *
     * Inner class class singleton
     */
    private static class Holder {
        /**
         * Created on the first getService call; the class-loading lock guarantees one instance.
         */
        private static final EventFacade INSTANCE = new EventFacade();
    }

    /**
     * constructor
     */
    private EventFacade() {

    }

    /**
     * @return the instance
     */
    public static EventFacade getService() {
        // The accessor here is getService, not getInstance as in the other facades.
        return Holder.INSTANCE;
    }

    /**
     * @param param the param
     */
    public void publish(NameResolver param) {
        // Passes the resolver straight to ServerSettings.setCipherService; nothing is dispatched to
        // listeners.
        ServerSettings.getInstance().setCipherService(param);
    }

}

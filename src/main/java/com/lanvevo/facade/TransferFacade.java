package com.lanvevo.facade;

import com.lanvevo.f.sync.SessionRequester;
import com.lanvevo.f.o.a.b.b.b.report.ReportDetails;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

public class TransferFacade {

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
        private static final TransferFacade INSTANCE = new TransferFacade();
    }

    /**
     * constructor
     */
    private TransferFacade() {
        super();
    }

    /**
     * @return the manager
     */
    public static TransferFacade getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * @param listener the listener
     * @param param the param
     * @return the task
     */
    public Task send(MessageListener listener, ReportDetails param) {
        // Returns the Task from SessionRequester so the caller can follow the request.
        return getStore().sendRequest(listener, param);
    }

    /**
     * @return the store
     */
    private SessionRequester getStore() {
        // Looked up on each call rather than cached.
        return SessionRequester.getInstance();
    }
}

package com.lanvevo.facade;

import com.lanvevo.f.sync.MediaRequests;
import com.lanvevo.f.o.a.b.b.b.accountbill.AccountBillItem;
import com.lanvevo.f.o.a.b.b.b.accountbill.AccountBillKey;
import com.lanvevo.f.o.a.b.b.b.accountbill.AuthorizeRequest;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

/**
 * Unlike the other facades, the instance is created as soon as the class loads, not on first
 * getInstance.
 */
public final class SendFacade extends ClockBase {

    private static final SendFacade INSTANCE = new SendFacade();

    /**
     * constructor
     */
    private SendFacade() {
        super();
    }

    /**
     * @return the SendFacade
     */
    public static SendFacade getInstance() {
        return INSTANCE;
    }

    /**
     * @return the task
     */
    public Task send(AccountBillItem item, MessageListener listener) {
        // Every send overload returns the Task of a MediaRequests request; which overload runs
        // depends on the declared argument type.
        return getSender().getAppInfo(item, listener);
    }

    /**
     * @param listener the listener
     * @return the task
     */
    public Task send(MessageListener listener) {
        // Needs only a listener; no item or key is passed on.
        return getSender().getAppList(listener);
    }

    /**
     * @param key the key
     * @param listener the listener
     * @return the task
     */
    public Task send(AuthorizeRequest key, MessageListener listener) {
        return getSender().authorize(key, listener);
    }

    /**
     * @param key the key
     * @param listener the listener
     * @return the task
     */
    public Task send(AccountBillKey key, MessageListener listener) {
        // Parameter order is key then listener here, the reverse of the listener-first facades.
        return getSender().revoke(key, listener);
    }

    /**
     * @return the MediaRequests
     */
    private MediaRequests getSender() {
        // Resolved on each call, so every send goes to the current MediaRequests instance.
        return MediaRequests.getInstance();
    }

}

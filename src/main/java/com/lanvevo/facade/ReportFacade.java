package com.lanvevo.facade;

import com.lanvevo.f.o.a.b.b.b.action.SessionAction;
import com.lanvevo.f.sync.UserListFacade;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.data.holder.MultiValueItem;
import com.alsara.lib.behind.client.service.http.request.report.UsageRecordRequest;
import com.alsara.lib.behind.client.util.Task;

/**
 * Singleton facade for the session reports sent to the server: session actions, the stored usage
 * records and uploaded logs.
 */
public final class ReportFacade {

    private ReportFacade() {
    }

    public static ReportFacade getInstance() {
        return Holder.INSTANCE;
    }

    public Task sendConversationEvent(MessageListener listener, SessionAction action) {
        return getDispatcher().sendSessionAction(listener, action);
    }

    /**
     * Sends the stored usage records; does nothing when there are none.
     */
    public Task fetchConversationState() {
        return getDispatcher().sendUsageRecords();
    }

    /**
     * Reports an uploaded log; the result goes to the listener.
     */
    public Task sendConversationMessage(MultiValueItem log, MessageListener listener) {
        return new UsageRecordRequest(listener).recordUsage(log);
    }

    private UserListFacade getDispatcher() {
        return UserListFacade.getInstance();
    }

    private static class Holder {
        private static final ReportFacade INSTANCE = new ReportFacade();
    }
}

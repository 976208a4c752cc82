/*
 * Singleton that wraps a listener and ReportDetails in a FeedbackRequest and returns the task from
 * its buildRequest.
 */
package com.lanvevo.f.sync;

import com.lanvevo.f.o.a.b.b.b.report.ReportDetails;
import com.lanvevo.f.o.a.b.c.feedback.FeedbackRequest;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

/**
 * feedback report requester
 */
public class SessionRequester {

    /**
     * The holder class creates the instance lazily and thread-safely on first use.
     */
    private static class InstanceHolder {
        private static final SessionRequester INSTANCE = new SessionRequester();
    }

    public static SessionRequester getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * send report
     */
    public Task sendRequest(MessageListener listener, ReportDetails informer) {
        return new FeedbackRequest(listener, informer).buildRequest();
    }

}

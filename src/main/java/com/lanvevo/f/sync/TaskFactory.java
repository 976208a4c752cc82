package com.lanvevo.f.sync;

import com.lanvevo.f.o.a.b.b.b.report.ReportItem;
import com.lanvevo.f.o.a.b.b.b.report.ReportEntry;
import com.lanvevo.f.o.a.b.c.feedback.RedPacketRpListRequest;
import com.lanvevo.f.o.a.b.c.feedback.RedPacketRpRequest;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

/**
 * Used to create new tasks.
 */
public final class TaskFactory {

    private static class InstanceHolder {
        private static final TaskFactory INSTANCE = new TaskFactory();
    }

    public static TaskFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Creates a new red packet task.
     *
     * @param processor listener for the result.
     * @param requestParameter request param.
     * @return the newly created task
     */
    public Task createTask(final MessageListener processor, final ReportEntry requestParameter) {
        return new RedPacketRpRequest(processor, requestParameter).dispatchResult();
    }

    /**
     * Same as createTask, but for the list form of the request.
     */
    public Task createTaskForGroup(final MessageListener processor, final ReportItem requestParameter) {
        return new RedPacketRpListRequest(processor, requestParameter).dispatchResult();
    }
}

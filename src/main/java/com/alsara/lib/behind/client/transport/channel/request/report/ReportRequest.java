package com.alsara.lib.behind.client.transport.channel.request.report;

import com.alsara.lib.behind.client.data.holder.KeyedIndex;
import com.alsara.lib.behind.client.request.base.UidRequest;
import com.alsara.lib.behind.client.request.payload.TaskListPayload;
import com.alsara.lib.behind.client.util.Task;

/**
 * Reports a list of records under the module tag of the subclass; replies go to a listener that
 * does nothing.
 */
public abstract class ReportRequest extends UidRequest {

    protected ReportRequest() {
        super();
    }

    public final Task execute(KeyedIndex items) {
        return sendEncrypted(TaskListPayload.buildTaskList(items));
    }
}

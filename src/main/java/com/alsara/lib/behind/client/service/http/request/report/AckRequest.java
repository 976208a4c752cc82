/*
 * Sends acknowledgements for the ids in a KeyedIndex as an encrypted task list and reports them
 * back as a LongListMessage. With no constructor of its own, it uses the no-op dispatcher. The ids
 * are attached to every response, success or failure, and the message is broadcast before
 * dispatch.
 */
package com.alsara.lib.behind.client.service.http.request.report;

import com.alsara.lib.behind.client.data.holder.KeyedIndex;
import com.alsara.lib.behind.client.api.message.data.response.LongListMessage;
import com.alsara.lib.behind.client.request.payload.TaskListPayload;
import com.alsara.lib.behind.client.request.base.UidRequest;
import com.alsara.lib.behind.client.util.Task;

import java.util.ArrayList;
import java.util.List;

public abstract class AckRequest extends UidRequest
{
    /**
     * Grows with each sendAcks call and is never cleared, so a reused instance reports every id
     * sent so far.
     */
    private final List<Long> ids = new ArrayList<Long>();

    public final Task sendAcks(KeyedIndex items)
    {
        ids.addAll(items.getIds());
        return sendEncrypted(TaskListPayload.buildTaskList(items));
    }

    @Override
    protected final void createResponse()
    {
        response = new LongListMessage();
    }

    @Override
    protected final void fillResponse()
    {
        ((LongListMessage)response).setIds(ids);
    }

    @Override
    protected final void beforeDispatch()
    {
        getEventBroadcaster().dispatch((LongListMessage)response);
    }
}

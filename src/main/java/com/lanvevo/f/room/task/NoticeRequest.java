/*
 * Loads a result list keyed by a TimestampHolder. execute builds the request with RidOnlyParams,
 * and createResponse makes a ListBinding bound to the same holder. parseBody fills it from the
 * body through ResultListLoader. Nothing runs when the response is ready.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.b.a.holder.ListBinding;
import com.lanvevo.f.o.a.b.b.b.query.TimestampHolder;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.d.parsers.ResultListLoader;
import com.lanvevo.f.o.a.b.f.request.RidOnlyParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxroom/gtrmvcd")
public class NoticeRequest extends BaseLoggedInApi {
    private final TimestampHolder params;

    public NoticeRequest(MessageListener listener, TimestampHolder timestampHolder) {
        super(listener);
        this.params = timestampHolder;
    }

    @Override
    protected void createResponse() {
        ListBinding response = new ListBinding(this.params);
        this.response = response;
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // The ListBinding cast depends on createResponse running before the body is parsed, and
        // loader errors surface as BankJsonException.
        ResultListLoader.loadResultList(body, (ListBinding)this.response);
    }

    /**
     * Empty, so the loaded list triggers no agent or handler call here.
     */
    @Override
    protected void onResponseReady(BaseMessage message) {
    }

    public Task execute() {
        return this.setListener(RidOnlyParams.toRequest(this.params));
    }
}

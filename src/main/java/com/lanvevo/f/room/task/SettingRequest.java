/*
 * Loads a notice list. execute builds the request from ObjectIdData with ResourceRidParams. Unlike
 * the other requests in this package, createResponse builds its EntryListState without the params,
 * so those params shape only the outgoing request. parseBody fills the state from the body through
 * NoticeListLoader.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.b.a.holder.EntryListState;
import com.lanvevo.f.o.a.b.b.b.query.ObjectIdData;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.d.parsers.NoticeListLoader;
import com.lanvevo.f.o.a.b.f.request.ResourceRidParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/yxroom/shno")
public class SettingRequest extends BaseLoggedInApi {
    private final ObjectIdData params;

    @Override
    protected void createResponse() {
        EntryListState response = new EntryListState();
        this.response = response;
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // The cast expects createResponse to have stored an EntryListState first, and loader
        // failures propagate as BankJsonException.
        NoticeListLoader.loadNoticeList(body, (EntryListState)this.response);
    }

    public Task execute() {
        return this.setListener(ResourceRidParams.toRequest(this.params));
    }

    /**
     * Left empty; the filled list triggers no further call here.
     */
    @Override
    protected void onResponseReady(BaseMessage message) {
    }

    public SettingRequest(MessageListener listener, ObjectIdData params) {
        super(listener);
        this.params = params;
    }
}

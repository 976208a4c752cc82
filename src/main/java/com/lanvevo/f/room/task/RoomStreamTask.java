/*
 * Sends a PageResult request, serialized by RidCtpCarrierParams, and uses a ShareBinding wrapping
 * that request as the response. onResponseReady is empty and there is no parseBody override, so
 * this class neither fills nor forwards the binding.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.f.request.RidCtpCarrierParams;
import com.lanvevo.f.o.a.b.b.b.query.PageResult;
import com.lanvevo.f.o.a.b.b.a.holder.ShareBinding;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxroom/strmvcd")
public class RoomStreamTask extends BaseLoggedInApi{

    private final PageResult request;

    public RoomStreamTask(MessageListener observer, PageResult request) {
        super(observer);
        this.request = request;
    }


    @Override
    protected void createResponse() {
        response = new ShareBinding(request);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {

    }

    public Task send() {
        return setListener(RidCtpCarrierParams.toRequest(request));
    }

}

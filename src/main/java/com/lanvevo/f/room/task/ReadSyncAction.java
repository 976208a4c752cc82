/*
 * Sends a request built from a RidVidDelInput through RidVidDelParams and holds the reply in a
 * NoticeBinding made from the same data. onResponseReady is overridden with an empty body, so no
 * local state changes after the reply, whether it succeeds or fails.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.b.b.query.RidVidDelInput;
import com.lanvevo.f.o.a.b.b.a.holder.NoticeBinding;
import com.lanvevo.f.o.a.b.f.request.RidVidDelParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxroom/dlrmvcd")
public class ReadSyncAction extends BaseLoggedInApi {
    private final RidVidDelInput data;

    public ReadSyncAction(MessageListener listener, RidVidDelInput data) {
        super(listener);
        this.data = data;
    }

    @Override
    protected void createResponse() {
        response = new NoticeBinding(data);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {

    }

    public Task buildRequest() {
        return setListener(RidVidDelParams.toRequest(this.data));
    }
}

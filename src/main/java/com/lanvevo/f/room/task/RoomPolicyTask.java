/*
 * Sends an EnabledIdData request, serialized by RidEromtParams, to the shared "yxroom/edt" module
 * and passes the result to CacheRemoveHandler. createResponse wraps the request in an AaHolder,
 * and onResponseReady hands that holder to the static handle method.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.f.request.RidEromtParams;
import com.lanvevo.f.o.a.b.b.b.query.EnabledIdData;
import com.lanvevo.f.o.a.b.b.a.holder.AaHolder;
import com.lanvevo.group.event.CacheRemoveHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxroom/edt")
public final class RoomPolicyTask extends BaseLoggedInApi {

    private final EnabledIdData request;

    public RoomPolicyTask(MessageListener messageListener, EnabledIdData enabledIdData) {
        super(messageListener);
        this.request= enabledIdData;
    }

    public Task send() {
        return this.setListener(RidEromtParams.toRequest(request));
    }

    @Override
    protected void createResponse() {
        response = new AaHolder(request);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // This is a static call, unlike the handler instances created in sibling tasks, and no
        // success check comes before it.
        CacheRemoveHandler.handle((AaHolder)response);
    }
}

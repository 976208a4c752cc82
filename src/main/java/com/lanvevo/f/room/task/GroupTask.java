/*
 * Sends a PairFlagData request, serialized by RidNidItParams, and applies nothing from the reply
 * locally. The response object comes from the base class default and onResponseReady is empty, so
 * this class keeps no state about the result.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.f.request.RidNidItParams;
import com.lanvevo.f.o.a.b.b.b.query.PairFlagData;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "v2/yxroom/cgnts")
public class GroupTask extends BaseLoggedInApi{

    private final PairFlagData request;

    public GroupTask(MessageListener observer, PairFlagData request) {
        super(observer);
        this.request = request;
    }

    @Override
    protected void onResponseReady(BaseMessage response) {

    }

    public Task send() {
        return setListener(RidNidItParams.toRequest(request));
    }

    @Override
    protected void createResponse() {
        super.createResponse();
    }
}

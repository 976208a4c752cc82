/*
 * Sends a ResourceIdPair request, serialized by ResourceNidParams. createResponse defers to the
 * base class and onResponseReady does nothing, so this class stores and applies no reply data.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.f.request.ResourceNidParams;
import com.lanvevo.f.o.a.b.b.b.query.ResourceIdPair;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "v2/yxroom/snr")
public class RoomSnrTask extends BaseLoggedInApi {

    /**
     * The only input; it is read just once, in send.
     */
    private final ResourceIdPair request;

    public RoomSnrTask(MessageListener observer, ResourceIdPair request) {
        super(observer);
        this.request = request;
    }

    @Override
    protected void onResponseReady(BaseMessage response) {

    }

    public Task send() {
        return setListener(ResourceNidParams.toRequest(request));
    }

    @Override
    protected void createResponse() {
        super.createResponse();
    }
}

/*
 * Sends a RidDetailRawInput request, serialized by RidDetailParams, and applies nothing locally.
 * createResponse only defers to the base class and onResponseReady is empty, so this class neither
 * parses nor stores the reply.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.f.request.RidDetailParams;
import com.lanvevo.f.o.a.b.b.b.query.RidDetailRawInput;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "v2/yxroom/adno")
public class RoomNoticeTask extends BaseLoggedInApi {

    private final RidDetailRawInput request;

    public RoomNoticeTask(MessageListener observer, RidDetailRawInput request) {
        super(observer);
        this.request = request;
    }

    @Override
    protected void onResponseReady(BaseMessage response) {

    }

    public Task send() {
        return setListener(RidDetailParams.toRequest(request));
    }

    @Override
    protected void createResponse() {
        // Defers to the base class, so this override leaves the default response in place.
        super.createResponse();
    }
}

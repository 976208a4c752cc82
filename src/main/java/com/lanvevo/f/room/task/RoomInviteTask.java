/*
 * Sends a RoomMuteData request, serialized by RidEssdParams, to the shared "yxroom/edt" module.
 * createResponse wraps the request in a SourceHolder, and onResponseReady hands it to GroupAgent
 * as an announcement change.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.f.request.RidEssdParams;
import com.lanvevo.f.o.a.b.b.b.query.RoomMuteData;
import com.lanvevo.f.o.a.b.b.a.holder.SourceHolder;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxroom/edt")
public final class RoomInviteTask extends BaseLoggedInApi {

    private final RoomMuteData request;

    public RoomInviteTask(MessageListener messageListener, RoomMuteData request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        // Built from the request; there is no parseBody override here to fill it from the reply.
        response=new SourceHolder(request);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // No success check is made before notifying GroupAgent, and the cast relies on the message
        // being the SourceHolder from createResponse.
        GroupAgent.getInstance().onGroupAnnouncementChanged((SourceHolder)response);
    }

    public Task send() {
        return this.setListener(RidEssdParams.toRequest(request));
    }
}

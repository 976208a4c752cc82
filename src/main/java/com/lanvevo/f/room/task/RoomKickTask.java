/*
 * Sends a ChannelPinData request, serialized by RidEmarmParams, to the shared "yxroom/edt" module
 * and reports it to GroupAgent as a setting change. createResponse wraps the request in a
 * TargetHolder, and onResponseReady passes that holder to onGroupSettingChanged.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.f.request.RidEmarmParams;
import com.lanvevo.f.o.a.b.b.b.query.ChannelPinData;
import com.lanvevo.f.o.a.b.b.a.holder.TargetHolder;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxroom/edt")
public final class RoomKickTask extends BaseLoggedInApi {

    private final ChannelPinData request;

    public RoomKickTask(MessageListener messageListener, ChannelPinData request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        response = new TargetHolder(request);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // Called with no success check, and the cast needs the message to be the TargetHolder from
        // createResponse.
        GroupAgent.getInstance().onGroupSettingChanged((TargetHolder) response);
    }

    public Task send() {
        return setListener(RidEmarmParams.toRequest(request));
    }
}

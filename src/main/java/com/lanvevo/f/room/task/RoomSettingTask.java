/*
 * Sends an IdFlagData request, serialized by RidErmaParams, to the shared "yxroom/edt" module and
 * reports it to GroupAgent as an avatar change. createResponse wraps the request in a
 * PinFlagHolder, and onResponseReady forwards that holder.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.f.request.RidErmaParams;
import com.lanvevo.f.o.a.b.b.b.query.IdFlagData;
import com.lanvevo.f.o.a.b.b.a.holder.PinFlagHolder;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxroom/edt")
public final class RoomSettingTask extends BaseLoggedInApi {

    private final IdFlagData request;

    public RoomSettingTask(MessageListener messageListener, IdFlagData request) {
        super(messageListener);
        this.request = request;
    }

    public Task send() {
        return setListener(RidErmaParams.toRequest(request));
    }

    @Override
    protected void createResponse() {
        response = new PinFlagHolder(request);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // No success check is made here, and the cast needs the message to be the PinFlagHolder
        // from createResponse.
        GroupAgent.getInstance().onGroupAvatarChanged((PinFlagHolder)response);
    }
}

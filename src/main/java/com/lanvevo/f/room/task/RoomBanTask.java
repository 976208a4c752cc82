/*
 * Sends an id with a visibility flag, serialized by RidEernapParams, to the shared "yxroom/edt"
 * module and reports the result to GroupAgent. createResponse wraps the request in a
 * VisibleFlagHolder, and onResponseReady hands that holder to onGroupOwnerChanged.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.f.request.RidEernapParams;
import com.lanvevo.f.o.a.b.b.b.query.IdVisibleData;
import com.lanvevo.f.o.a.b.b.a.holder.VisibleFlagHolder;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

/**
 * Several tasks in this package carry this same tag. They differ in the params builder called from
 * send and in the holder built in createResponse.
 */
@ModuleTag(value = "yxroom/edt")
public final class RoomBanTask extends BaseLoggedInApi {

    private final IdVisibleData request;

    public RoomBanTask(MessageListener messageListener, IdVisibleData request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        response = new VisibleFlagHolder(request);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // The cast holds only while the message passed in is the VisibleFlagHolder from
        // createResponse; no success check is made first.
        GroupAgent.getInstance().onGroupOwnerChanged((VisibleFlagHolder) response);
    }

    public Task send() {
        return setListener(RidEernapParams.toRequest(request));
    }
}

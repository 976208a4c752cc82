/*
 * Sends an OtherIdData request, serialized by RidNatParams. On a successful reply it asks
 * GroupAgent for a group sync instead of updating local state from the reply. There is no
 * createResponse override, so the response comes from the base class.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.f.request.RidNatParams;
import com.lanvevo.f.o.a.b.b.b.query.OtherIdData;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxroom/nas")
public final class RoomNasTask extends BaseLoggedInApi {

    private final OtherIdData request;

    public RoomNasTask(MessageListener messageListener, OtherIdData otherIdData) {
        super(messageListener);
        this.request = otherIdData;
    }

    public Task send() {
        return setListener(RidNatParams.toRequest(request));
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        if (response.isSuccess()) {
            // A failed reply triggers nothing here, and local group data is left as it was.
            GroupAgent.getInstance().requestGroupSync();
        }
    }
}

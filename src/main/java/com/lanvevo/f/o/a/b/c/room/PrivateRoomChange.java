/*
 * Sends a private room change under module tag "yxprirm/change", with parameters built by
 * FuidEsdSdtRequest from the RangeWindow model. The response is a ChatHolder wrapping the same
 * model, and the packet handler visits it when the event is delivered.
 */
package com.lanvevo.f.o.a.b.c.room;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.c.ChatHolder;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.request.room.FuidEsdSdtRequest;
import com.alsara.corefeatures.request.range.RangeWindow;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxprirm/change")
public final class PrivateRoomChange extends BaseLoggedInApi {

    private final RangeWindow model;

    public PrivateRoomChange(MessageListener listener, RangeWindow model) {
        super(listener);
        this.model = model;
    }

    @Override
    protected void createResponse() {
        // handleEvent casts the response back to ChatHolder, so it must keep that type.
        response = new ChatHolder(model);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.visit((ChatHolder) response);
    }

    public Task buildPrivateRoomChangeRequest() {
        return setListener(FuidEsdSdtRequest.build(model));
    }

}

/*
 * Turns a room's "ams" switch on or off under module tag "yxrommb/stams". It sends the carrier id
 * as "rid" and the active flag as a number.
 */
package com.lanvevo.f.o.a.b.c.room;

import com.lanvevo.f.o.a.b.b.b.query.CarrierActiveData;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxrommb/stams")
public final class RoomAmsToggle extends BaseLoggedInApi {

    private final CarrierActiveData model;

    public RoomAmsToggle(MessageListener listener, CarrierActiveData model) {
        super(listener);
        this.model = model;
    }

    public Task buildRoomAmsRequest() {
        ModelBuilder builder = new ModelBuilder().put("rid", model.getCarrierId());
        // The boolean is sent as 1 for active and 0 for inactive, so a getActive() of false gives
        // ams=0.
        builder.put("ams", model.getActive() ? 1 : 0);
        return setListener(builder.getBundle());
    }

}

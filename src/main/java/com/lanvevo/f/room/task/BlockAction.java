/*
 * Sends one request built from a RidUserTargetInput and overrides none of the reply hooks.
 * Building the response and handling the reply are left entirely to BaseLoggedInApi.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.b.b.query.RidUserTargetInput;
import com.lanvevo.f.o.a.b.f.request.RidUserTargetParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxrommb/entb")
public class BlockAction extends BaseLoggedInApi {
    private final RidUserTargetInput data;

    public BlockAction(MessageListener listener, RidUserTargetInput data) {
        super(listener);
        this.data = data;
    }

    public Task buildRequest() {
        return setListener(RidUserTargetParams.toRequest(this.data));
    }
}

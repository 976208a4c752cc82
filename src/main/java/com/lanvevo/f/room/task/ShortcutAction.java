/*
 * Sends one request built from a RidUserBanInput through RidUserBanParams. It overrides none of
 * the reply hooks, so response creation and reply handling are whatever BaseLoggedInApi does.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.b.b.query.RidUserBanInput;
import com.lanvevo.f.o.a.b.f.request.RidUserBanParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxrommb/distb")
public class ShortcutAction extends BaseLoggedInApi {
    private final RidUserBanInput data;

    public ShortcutAction(MessageListener listener, RidUserBanInput data) {
        super(listener);
        this.data = data;
    }

    public Task buildRequest() {
        return setListener(RidUserBanParams.toRequest(data));
    }

}

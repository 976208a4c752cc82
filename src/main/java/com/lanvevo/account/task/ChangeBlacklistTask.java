/*
 * Sends a TimestampOnly request on a logged-in call and prepares a ListHolder built from that
 * request as the reply. handleEvent is not overridden here, so this class adds no handler
 * callback.
 */
package com.lanvevo.account.task;

import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.b.b.entity.TimestampOnly;
import com.lanvevo.f.o.a.b.b.a.state.ListHolder;
import com.lanvevo.f.o.a.b.f.settings.TuidParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/chebeblc")
public final class ChangeBlacklistTask extends BaseLoggedInApi {

    private final TimestampOnly request;

    public ChangeBlacklistTask(MessageListener messageListener, TimestampOnly request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        // The reply object is constructed from the same request that execute sends.
        response = new ListHolder(request);
    }

    public Task execute() {
        // The user id request is turned into TUID params before it is sent.
        return setListener(TuidParams.toRequest(request));
    }
}

/*
 * Sends a request built from an ExtendedQuery with NotificationParams. It adds no typed holder and
 * no body parsing of its own, and it does nothing extra once the response is ready.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.b.b.query.ExtendedQuery;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.f.request.NotificationParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/yxroom/edno")
public class ShareRequest extends BaseLoggedInApi {
    private final ExtendedQuery params;


    public ShareRequest(MessageListener listener, ExtendedQuery extendedQuery) {
        super(listener);
        this.params = extendedQuery;
    }

    public Task execute() {
        return this.setListener(NotificationParams.toRequest(this.params));
    }

    @Override
    protected void createResponse() {
        // Keeps the base-class response object instead of a typed holder bound to the params.
        super.createResponse();
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
    }
}

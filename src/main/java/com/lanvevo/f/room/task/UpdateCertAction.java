/*
 * Sends a request built from an OptionalIdPairData through RidNetworkLongParams and keeps the
 * reply in a PanelBinding made from the same data. No reply hook is overridden, so this class
 * updates no local state after the reply.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.b.b.query.OptionalIdPairData;
import com.lanvevo.f.o.a.b.b.a.holder.PanelBinding;
import com.lanvevo.f.o.a.b.f.request.RidNetworkLongParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxrommb/cermor")
public class UpdateCertAction extends BaseLoggedInApi {
    private final OptionalIdPairData data;

    public UpdateCertAction(MessageListener listener, OptionalIdPairData data) {
        super(listener);
        this.data = data;
    }

    @Override
    protected void createResponse() {
        response = new PanelBinding(data);
    }

    public Task buildRequest() {
        return setListener(RidNetworkLongParams.toRequest(this.data));
    }

}

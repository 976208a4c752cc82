/*
 * Sends an OrderInfo, converted by BidOidCancelParams and serialized to a string, as a plain
 * BaseRequest. There is no createResponse or parseBody override, so the base class handles the
 * reply entirely.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.o.a.b.b.b.entity.OrderInfo;
import com.lanvevo.f.o.a.b.f.settings.BidOidCancelParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxvir/ucode")
public final class UniqueCodeTask extends BaseRequest {

    private final OrderInfo request;

    public UniqueCodeTask(MessageListener messageListener, OrderInfo request) {
        super(messageListener);
        this.request = request;
    }

    public Task buildQuery() {
        // The params go out as a string, as in the other BaseRequest tasks.
        return sendWithData(BidOidCancelParams.toRequest(request).toString());
    }

    @Override
    protected boolean isResponseEncrypted() {
        // Fixed at false for every reply.
        return false;
    }
}

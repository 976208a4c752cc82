/*
 * Sends a VirtualNumCheckRequest as a plain BaseRequest rather than a BaseLoggedInApi.
 * DeviceInfoParams converts it and the result is serialized to a string for sendWithData.
 * VerifyInfoLoader then parses the reply into a ContactDetails created from the same request.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumCheckRequest;
import com.lanvevo.f.o.a.b.b.a.state.ContactDetails;
import com.lanvevo.f.o.a.b.f.settings.DeviceInfoParams;
import com.lanvevo.f.o.a.b.d.loaders.VerifyInfoLoader;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxvir/gcode")
public final class GetCodeTask extends BaseRequest {
    private final VirtualNumCheckRequest request;

    public GetCodeTask(MessageListener messageListener, VirtualNumCheckRequest request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // The cast holds only while createResponse assigns a ContactDetails.
        VerifyInfoLoader.load(body, (ContactDetails)response);
    }

    @Override
    protected void createResponse() {
        response = new ContactDetails(request);
    }

    public Task buildQuery() {
        return sendWithData(DeviceInfoParams.toRequest(request).toString());
    }

    @Override
    protected boolean isResponseEncrypted() {
        // Fixed at false for every reply.
        return false;
    }
}

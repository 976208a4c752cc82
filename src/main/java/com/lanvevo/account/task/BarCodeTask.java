/*
 * Sends a VirtualNumPayResult as a plain BaseRequest under the yxvir/bcode tag and reads the reply
 * into an AddressDetails. CodeNumberParams converts the request and the result is serialized to a
 * string for sendWithData. createResponse builds the AddressDetails from the same request, and
 * parseBody then fills it through AddressLoader.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumPayResult;
import com.lanvevo.f.o.a.b.b.a.state.AddressDetails;
import com.lanvevo.f.o.a.b.f.settings.CodeNumberParams;
import com.lanvevo.core.net.remote.user.parser.loaders.AddressLoader;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxvir/bcode")
public final class BarCodeTask extends BaseRequest {
    /**
     * Both the reply object and the sent params are derived from this one request.
     */
    private final VirtualNumPayResult request;

    public BarCodeTask(MessageListener messageListener, VirtualNumPayResult request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // The cast holds only while createResponse assigns an AddressDetails; any other type there
        // would make this throw ClassCastException.
        AddressLoader.load(body, (AddressDetails)response);
    }

    @Override
    protected void createResponse() {
        response = new AddressDetails(request);
    }


    public Task buildQuery() {
        // The params are turned into a string before sending, while the logged-in tasks pass their
        // params object to setListener.
        return sendWithData(CodeNumberParams.toRequest(request).toString());
    }

    @Override
    protected boolean isResponseEncrypted() {
        // Returns false for every reply, whatever the request holds.
        return false;
    }
}

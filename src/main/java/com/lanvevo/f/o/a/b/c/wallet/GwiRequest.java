/*
 * Calls yxuser/gwi. dispatchResult builds the body from the Timestamp params through
 * OrderTypeRequest and passes it to setListener. createResponse prepares a NamedValueData, and
 * parseBody fills it through ClientInfoParser. The cast in parseBody holds only because
 * createResponse put a NamedValueData into response first.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.OrderTypeRequest;
import com.lanvevo.core.open.platform.http.model.request.wallet.Timestamp;
import com.lanvevo.wallet.response.NamedValueData;
import com.lanvevo.f.o.a.b.d.wallet.ClientInfoParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

/** yxuser/gwi*/
@ModuleTag("yxuser/gwi")
public class GwiRequest extends BaseLoggedInApi
{
    private final Timestamp params;

    public GwiRequest(MessageListener listener, Timestamp params)
    {
        super(listener);
        this.params = params;
    }

    @Override
    protected void createResponse()
    {
        response = new NamedValueData();
    }

    @Override
    protected void parseBody(String bodyJson) throws BankJsonException
    {
        // Writes the parsed values into the same object created by createResponse.
        ClientInfoParser.loadClientInfo(bodyJson, (NamedValueData) response);
    }

    /**
     * Empty, so no further step runs here after parsing.
     */
    @Override
    protected void onResponseReady(BaseMessage response)
    {
    }

    public Task dispatchResult()
    {
        return setListener(OrderTypeRequest.build(params));
    }
}

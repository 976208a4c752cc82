/*
 * Calls xspayment/r010. dispatchResult builds the body from RealNameParams through RealNameRequest
 * and passes it to setListener. The reply is held as a plain BaseMessage, and because parseBody
 * and onResponseReady are empty, this class reads nothing further from it.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.RealNameRequest;
import com.lanvevo.core.open.platform.http.model.request.wallet.RealNameParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

/** wallet/api/client/v1/xspayment/r010*/
@ModuleTag("wallet/api/client/v1/xspayment/r010")
public class XsPaymentRequest extends BaseLoggedInApi
{
    private final RealNameParams params;

    public XsPaymentRequest(MessageListener listener, RealNameParams params)
    {
        super(listener);
        this.params = params;
    }

    @Override
    protected void createResponse()
    {
        response = new BaseMessage();
    }

    /**
     * The body text is ignored here, so the response keeps its state from createResponse unless
     * the base class fills it.
     */
    @Override
    protected void parseBody(String bodyJson) throws BankJsonException
    {
    }

    @Override
    protected void onResponseReady(BaseMessage response)
    {
    }

    public Task dispatchResult()
    {
        // Each call builds a fresh body from the current params.
        return setListener(RealNameRequest.build(params));
    }
}

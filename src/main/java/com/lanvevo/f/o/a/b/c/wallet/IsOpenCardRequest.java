/*
 * Asks whether a bank card is bound. dispatchResult builds the body from EmptyData through
 * EmptyRequest and passes it to setListener. The reply is held as a plain BaseMessage, and because
 * parseBody and onResponseReady are empty, this class reads no extra field from it.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.EmptyRequest;
import com.lanvevo.core.open.platform.http.model.request.wallet.EmptyData;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

/** (v3)  是否绑定银行卡  wallet/api/client/v3/card/isopen*/
@ModuleTag("wallet/api/client/v3/card/isopen")
public class IsOpenCardRequest extends BaseLoggedInApi
{
    private final EmptyData params;

    public IsOpenCardRequest(MessageListener listener, EmptyData params)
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
     * The body text is ignored, so any answer must come from fields the BaseMessage gets without
     * this class.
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
        return setListener(EmptyRequest.build(params));
    }
}

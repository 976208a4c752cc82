/*
 * Creates a bank card. dispatchResult builds the body from CreditCardParams and passes it to
 * setListener. createResponse prepares a CountData, and parseBody fills it through CardIdParser.
 * The cast in parseBody depends on createResponse having run first and put a CountData into
 * response.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.CreditCardRequest;
import com.lanvevo.core.open.platform.http.model.request.wallet.CreditCardParams;
import com.lanvevo.wallet.response.CountData;
import com.lanvevo.f.o.a.b.d.wallet.CardIdParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

/** 创建银行卡  wallet/api/client/v3/card/create*/
@ModuleTag("wallet/api/client/v3/card/create")
public class CreateCardRequest extends BaseLoggedInApi
{
    private final CreditCardParams params;

    public CreateCardRequest(MessageListener listener, CreditCardParams params)
    {
        super(listener);
        this.params = params;
    }

    @Override
    protected void createResponse()
    {
        response = new CountData();
    }

    @Override
    protected void parseBody(String bodyJson) throws BankJsonException
    {
        // The card id from the reply is written into the same CountData object that createResponse
        // made.
        CardIdParser.loadCardId(bodyJson, (CountData)response);
    }

    /**
     * Empty, so this class does nothing more after the card id is parsed.
     */
    @Override
    protected void onResponseReady(BaseMessage response)
    {
    }

    public Task dispatchResult()
    {
        return setListener(CreditCardRequest.build(params));
    }
}

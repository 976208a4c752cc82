/*
 * Confirms a card binding. dispatchResult builds the body from CardBindConfirmParams and passes it
 * to setListener, and the reply is held as a bare BaseMessage. parseBody and onResponseReady are
 * both empty, so this class reads no extra field from the reply.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.CardBindConfirmRequest;
import com.lanvevo.core.open.platform.http.model.request.wallet.CardBindConfirmParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

/** 绑定确认 wallet/api/client/v3/card/checked*/
@ModuleTag("wallet/api/client/v3/card/checked")
public class CheckedCardRequest extends BaseLoggedInApi
{
    private final CardBindConfirmParams params;

    public CheckedCardRequest(MessageListener listener, CardBindConfirmParams params)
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
     * The body text is ignored here, so the BaseMessage keeps the state it had after
     * createResponse unless the base class fills it.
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
        return setListener(CardBindConfirmRequest.build(params));
    }
}

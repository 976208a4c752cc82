/*
 * Deletes a bill record. dispatchResult builds the body from OrderTypeParams through
 * CardQueryRequest and passes it to setListener. The reply is held as a plain BaseMessage, and
 * because parseBody and onResponseReady are empty, this class reads nothing further from it.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.CardQueryRequest;
import com.lanvevo.core.open.platform.http.model.request.wallet.OrderTypeParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

/** 删除账单记录  wallet/api/client/v1/account/del_order_record*/
@ModuleTag("wallet/api/client/v1/account/del_order_record")
public class DeleteOrderRecordRequest extends BaseLoggedInApi
{
    private final OrderTypeParams params;

    public DeleteOrderRecordRequest(MessageListener listener, OrderTypeParams params)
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
     * The body text is not read, so the response keeps its state from createResponse unless the
     * base class fills it.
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
        return setListener(CardQueryRequest.build(params));
    }
}

/*
 * Confirms a recharge order. dispatchResult builds the body from BillPaymentParams and passes it
 * to setListener, and the reply is held as a plain BaseMessage. parseBody and onResponseReady are
 * both empty, so this class reads no order details out of the reply.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.BillPaymentRequest;
import com.lanvevo.core.open.platform.http.model.request.wallet.BillPaymentParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

/**  确认充值单信息  wallet/api/client/v3/recharge_order/xscfm*/
@ModuleTag("wallet/api/client/v3/recharge_order/xscfm")
public class ConfirmRechargeOrderRequest extends BaseLoggedInApi
{
    private final BillPaymentParams params;

    public ConfirmRechargeOrderRequest(MessageListener listener, BillPaymentParams params)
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
     * The body text is not read here, so the response keeps its state from createResponse unless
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
        return setListener(BillPaymentRequest.build(params));
    }
}

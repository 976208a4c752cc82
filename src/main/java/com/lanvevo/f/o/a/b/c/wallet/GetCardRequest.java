/*
 * Fetches one bank card. dispatchResult builds the body from KeyValue params through
 * AccountTokenRequest and passes it to setListener. parseBody fills the TransactionDetailData made
 * by createResponse through BankAccountParser.loadBankAccount. This class does not override
 * onResponseReady, so the inherited behaviour applies there.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.AccountTokenRequest;
import com.lanvevo.core.open.platform.http.model.request.wallet.KeyValue;
import com.lanvevo.wallet.response.TransactionDetailData;
import com.lanvevo.f.o.a.b.d.wallet.BankAccountParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

/** 获取指定银行卡  wallet/api/client/v3/card/get*/
@ModuleTag("wallet/api/client/v3/card/get")
public class GetCardRequest extends BaseLoggedInApi
{
    private final KeyValue params;

    public GetCardRequest(MessageListener listener, KeyValue params)
    {
        super(listener);
        this.params = params;
    }

    @Override
    protected void createResponse()
    {
        response = new TransactionDetailData();
    }

    @Override
    protected void parseBody(String bodyJson) throws BankJsonException
    {
        // Uses loadBankAccount for a single card, while GetAccountRequest reads a list into the
        // same type with loadBankCards.
        BankAccountParser.loadBankAccount(bodyJson, (TransactionDetailData)response);
    }

    public Task dispatchResult()
    {
        return setListener(AccountTokenRequest.build(params));
    }
}

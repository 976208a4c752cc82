/*
 * Fetches all of the user's bank cards. dispatchResult builds the body from the Nickname params
 * through UserRequest and passes it to setListener. createResponse prepares a
 * TransactionDetailData, and parseBody fills it with the card list through
 * BankAccountParser.loadBankCards. The cast in parseBody relies on createResponse having run
 * first.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.UserRequest;
import com.lanvevo.core.open.platform.http.model.request.wallet.Nickname;
import com.lanvevo.wallet.response.TransactionDetailData;
import com.lanvevo.f.o.a.b.d.wallet.BankAccountParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

/** 获取所有银行卡  wallet/api/client/v1/account/get*/
@ModuleTag("wallet/api/client/v1/account/get")
public class GetAccountRequest extends BaseLoggedInApi
{
    private final Nickname params;

    public GetAccountRequest(MessageListener listener, Nickname params)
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
        // Uses loadBankCards for the whole list, while GetCardRequest fills the same response type
        // with loadBankAccount.
        BankAccountParser.loadBankCards(bodyJson, (TransactionDetailData)response);
    }

    /**
     * Empty, so no action follows here once the cards are parsed.
     */
    @Override
    protected void onResponseReady(BaseMessage response)
    {
    }

    public Task dispatchResult()
    {
        return setListener(UserRequest.build(params));
    }
}

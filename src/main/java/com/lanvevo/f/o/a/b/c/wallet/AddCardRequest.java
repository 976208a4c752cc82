/*
 * Binds a bank card for the logged-in user. dispatchResult builds the body from the WalletRecord
 * and hands it to the inherited setListener. createResponse prepares a TransferRecordData, and
 * parseBody fills it through BankCardParser. The cast in parseBody works only because
 * createResponse put a TransferRecordData into response.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.BankCardBindRequest;
import com.lanvevo.core.open.platform.http.model.request.wallet.WalletRecord;
import com.lanvevo.wallet.response.TransferRecordData;
import com.lanvevo.f.o.a.b.d.wallet.BankCardParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

/** 添加银行卡  wallet/api/client/v1/card/add*/
@ModuleTag("wallet/api/client/v1/card/add")
public class AddCardRequest extends BaseLoggedInApi
{
    /**
     * Kept unchanged from construction and read only when dispatchResult builds the body.
     */
    private final WalletRecord params;

    public AddCardRequest(MessageListener listener, WalletRecord params)
    {
        super(listener);
        this.params = params;
    }

    @Override
    protected void createResponse()
    {
        response = new TransferRecordData();
    }

    @Override
    protected void parseBody(String bodyJson) throws BankJsonException
    {
        BankCardParser.loadBankCard(bodyJson, (TransferRecordData)response);
    }

    /**
     * Left empty, so this class takes no further action after parseBody has filled the response.
     */
    @Override
    protected void onResponseReady(BaseMessage response)
    {
    }

    public Task dispatchResult()
    {
        return setListener(BankCardBindRequest.build(params));
    }
}

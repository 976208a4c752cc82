/*
 * Fetches a page of the financial list. dispatchResult builds the body from PagedListParams and
 * passes it to setListener. createResponse prepares a RecordListData, and parseBody fills it
 * through TransferDetailParser.loadTransferDetails. The cast in parseBody relies on createResponse
 * having run first and put a RecordListData into response.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.PagedListRequest;
import com.lanvevo.core.open.platform.http.model.request.wallet.PagedListParams;
import com.lanvevo.wallet.response.RecordListData;
import com.lanvevo.f.o.a.b.d.wallet.TransferDetailParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

/** 获取理财列表 wallet/api/client/v1/financial/get */
@ModuleTag("wallet/api/client/v1/financial/get")
public class GetFinancialRequest extends BaseLoggedInApi
{
    private final PagedListParams params;

    public GetFinancialRequest(MessageListener listener, PagedListParams params)
    {
        super(listener);
        // The paging values stay in params and are read only when dispatchResult builds the body.
        this.params = params;
    }

    @Override
    protected void createResponse()
    {
        response = new RecordListData();
    }

    @Override
    protected void parseBody(String bodyJson) throws BankJsonException
    {
        TransferDetailParser.loadTransferDetails(bodyJson, (RecordListData)response);
    }

    /**
     * Empty, so this class does nothing after the records are parsed.
     */
    @Override
    protected void onResponseReady(BaseMessage response)
    {
    }

    public Task dispatchResult()
    {
        return setListener(PagedListRequest.build(params));
    }
}

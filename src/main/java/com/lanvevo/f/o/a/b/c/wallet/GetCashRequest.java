/*
 * Fetches one page of cash records. dispatchResult builds the body from PagedListParams with
 * PagedListRequest.build and returns the Task from executeUnchecked. CashRecordParser fills the
 * OrderListData that createResponse placed in the response field, and the cast in parseBody
 * depends on that. onResponseReady is empty, so nothing further runs once the reply is ready.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.PagedListRequest;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.open.platform.http.model.request.wallet.PagedListParams;
import com.lanvevo.wallet.response.OrderListData;
import com.lanvevo.f.o.a.b.d.wallet.CashRecordParser;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "wallet/api/client/v1/cash/get")
public class GetCashRequest extends BaseLoggedInApi {
    /**
     * Page settings for the request. Stored by reference and read when dispatchResult builds the
     * body.
     */
    private final PagedListParams params;

    public GetCashRequest(MessageListener listener, PagedListParams params) {
        super(listener);
        this.params = params;
    }

    @Override
    protected void createResponse() {
        this.response = new OrderListData();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        CashRecordParser.loadCashRecords(body, (OrderListData) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
    }

    public Task dispatchResult() {
        return executeUnchecked(PagedListRequest.build(this.params));
    }
}

/*
 * Fetches a page of transfer records. The stored PagedListParams become the body through
 * PagedListRequest.build, and dispatchResult returns the Task from executeUnchecked.
 * TransferRecordParser fills the HistoryListData from createResponse, so createResponse and
 * parseBody must agree on that type for the cast to succeed. No work is done in onResponseReady.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.PagedListRequest;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.open.platform.http.model.request.wallet.PagedListParams;
import com.lanvevo.wallet.response.HistoryListData;
import com.lanvevo.f.o.a.b.d.wallet.TransferRecordParser;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "wallet/api/client/v1/trans/get_page")
public class GetTransPageRequest extends BaseLoggedInApi {
    /**
     * Stored by reference; its page settings are read only when dispatchResult builds the body.
     */
    private final PagedListParams params;

    public GetTransPageRequest(MessageListener listener, PagedListParams params) {
        super(listener);
        this.params = params;
    }

    @Override
    protected void createResponse() {
        this.response = new HistoryListData();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        TransferRecordParser.loadTransferRecords(body, (HistoryListData) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
    }

    public Task dispatchResult() {
        return executeUnchecked(PagedListRequest.build(this.params));
    }
}

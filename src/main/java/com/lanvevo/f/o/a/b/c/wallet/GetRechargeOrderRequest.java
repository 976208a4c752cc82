/*
 * Fetches a page of recharge order records. dispatchResult builds the body from PagedListParams
 * via PagedListRequest.build and returns the Task from executeUnchecked. ChargeRecordParser reads
 * the reply into the DetailListData that createResponse set in the inherited response field. The
 * cast in parseBody holds only while that assignment stands. onResponseReady does nothing.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.PagedListRequest;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.open.platform.http.model.request.wallet.PagedListParams;
import com.lanvevo.wallet.response.DetailListData;
import com.lanvevo.f.o.a.b.d.wallet.ChargeRecordParser;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "wallet/api/client/v1/recharge_order/get")
public class GetRechargeOrderRequest extends BaseLoggedInApi {
    /**
     * Stored by reference; its page settings are read only when dispatchResult builds the body.
     */
    private final PagedListParams params;

    public GetRechargeOrderRequest(MessageListener listener, PagedListParams params) {
        super(listener);
        this.params = params;
    }

    @Override
    protected void createResponse() {
        this.response = new DetailListData();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        ChargeRecordParser.loadChargeRecords(body, (DetailListData) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
    }

    public Task dispatchResult() {
        return executeUnchecked(PagedListRequest.build(this.params));
    }
}

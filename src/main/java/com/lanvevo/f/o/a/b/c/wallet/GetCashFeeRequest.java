/*
 * Sends a fee query for the cash path. dispatchResult builds the body from the stored NamedCount
 * with PriceRequest.build and returns the Task from executeUnchecked. WalletFeeParser reads the
 * reply into the IntFieldsData set by createResponse. No onResponseReady override is declared, so
 * the inherited behaviour applies when the reply is ready.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.PriceRequest;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.open.platform.http.model.request.wallet.NamedCount;
import com.lanvevo.wallet.response.IntFieldsData;
import com.lanvevo.f.o.a.b.d.wallet.WalletFeeParser;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "wallet/api/client/v3/cash/fee")
public class GetCashFeeRequest extends BaseLoggedInApi {
    /**
     * Stored by reference and read only when dispatchResult builds the body.
     */
    private final NamedCount params;

    public GetCashFeeRequest(MessageListener listener, NamedCount params) {
        super(listener);
        this.params = params;
    }

    @Override
    protected void createResponse() {
        this.response = new IntFieldsData();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        WalletFeeParser.loadWalletFee(body, (IntFieldsData) this.response);
    }

    public Task dispatchResult() {
        return executeUnchecked(PriceRequest.build(this.params));
    }
}

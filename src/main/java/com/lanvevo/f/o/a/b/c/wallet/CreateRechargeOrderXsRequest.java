/*
 * Creates a recharge order. dispatchResult builds the request body from the stored FreeTrialParams
 * with FreeTrialRequest.build, passes it to executeUnchecked and returns its Task. PayUrlParser
 * reads the reply body into the TextData that createResponse put into the inherited response
 * field. The cast in parseBody depends on that assignment.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.FreeTrialRequest;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.open.platform.http.model.request.wallet.FreeTrialParams;
import com.lanvevo.wallet.response.TextData;
import com.lanvevo.f.o.a.b.d.wallet.PayUrlParser;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "wallet/api/client/v3/recharge_order/xscreate")
public class CreateRechargeOrderXsRequest extends BaseLoggedInApi {
    /**
     * Held by reference and read only when dispatchResult builds the body, so edits made to this
     * object before dispatch are the values sent.
     */
    private final FreeTrialParams params;

    public CreateRechargeOrderXsRequest(MessageListener listener, FreeTrialParams params) {
        super(listener);
        this.params = params;
    }

    @Override
    protected void createResponse() {
        this.response = new TextData();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        PayUrlParser.loadPayUrl(body, (TextData) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
    }

    public Task dispatchResult() {
        return executeUnchecked(FreeTrialRequest.build(this.params));
    }
}

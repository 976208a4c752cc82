/*
 * Creates a cash order. dispatchResult turns the stored CashCreateParams into a request body with
 * DeviceRegisterRequest.build, hands it to executeUnchecked and returns the resulting Task.
 * OrderResultParser reads the reply body into a CashCreateResponse. createResponse must have
 * placed that object in the inherited response field, or the cast in parseBody fails.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.DeviceRegisterRequest;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.open.platform.http.model.request.wallet.CashCreateParams;
import com.lanvevo.wallet.response.CashCreateResponse;
import com.lanvevo.f.o.a.b.d.wallet.OrderResultParser;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "wallet/api/client/v3/cash/create")
public class CreateCashRequest extends BaseLoggedInApi {
    /**
     * Kept by reference and read only when dispatchResult builds the body, so changes made to the
     * object before dispatch are what gets sent.
     */
    private final CashCreateParams params;

    public CreateCashRequest(MessageListener listener, CashCreateParams params) {
        super(listener);
        this.params = params;
    }

    @Override
    protected void createResponse() {
        this.response = new CashCreateResponse();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        OrderResultParser.loadOrderResult(body, (CashCreateResponse) this.response);
    }

    /**
     * Left empty, so no further step runs here once the reply is ready.
     */
    @Override
    protected void onResponseReady(BaseMessage message) {
    }

    public Task dispatchResult() {
        return executeUnchecked(DeviceRegisterRequest.build(this.params));
    }
}

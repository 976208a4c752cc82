/*
 * Loads the wallet configuration and, on success, hands it to the shared RequestDispatcher
 * instance. dispatchResult builds the body from the AuthToken with GamePaymentRequest.build and
 * runs it through executeUnchecked. WalletConfigParser.getIntLegacy then fills the
 * WalletConfigData that createResponse created. onResponseReady stores the message as the
 * dispatcher's current draft, so later readers of that singleton see the latest successful config.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.GamePaymentRequest;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.open.platform.http.model.request.wallet.AuthToken;
import com.lanvevo.wallet.response.WalletConfigData;
import com.lanvevo.f.o.a.b.d.wallet.WalletConfigParser;
import com.lanvevo.f.sync.RequestDispatcher;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "wallet/api/client/v1/config/get")
public class GetConfigRequest extends BaseLoggedInApi {
    private final AuthToken params;

    public GetConfigRequest(MessageListener listener, AuthToken params) {
        super(listener);
        this.params = params;
    }

    @Override
    protected void createResponse() {
        this.response = new WalletConfigData();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        WalletConfigParser.getIntLegacy(body, (WalletConfigData) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // Failed replies leave the dispatcher's stored value untouched. The cast assumes the
        // message is the WalletConfigData response and would throw ClassCastException otherwise.
        if (message.isSuccess()) {
            RequestDispatcher.getInstance().setCurrentDraft((WalletConfigData) message);
        }
    }

    public Task dispatchResult() {
        return executeUnchecked(GamePaymentRequest.build(this.params));
    }
}

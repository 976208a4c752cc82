/*
 * Fetches the receipt for one transfer. dispatchResult maps the stored TransReceiptParams into a
 * six-key JSON body and returns the Task from executeUnchecked. The reply body goes to
 * RedPacketStatParser.loadRedPacketStat, which fills the TransferReceiptData that createResponse
 * placed in the inherited response field; the cast in parseBody depends on that. onResponseReady
 * is left empty.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.open.platform.http.model.request.wallet.TransReceiptParams;
import com.lanvevo.wallet.response.TransferReceiptData;
import com.lanvevo.f.o.a.b.d.wallet.RedPacketStatParser;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "wallet/api/client/v1/trans/receipt")
public class GetTransReceiptRequest extends BaseLoggedInApi {
    /**
     * Stored by reference and read only when dispatchResult builds the body.
     */
    private final TransReceiptParams params;

    public GetTransReceiptRequest(MessageListener listener, TransReceiptParams params) {
        super(listener);
        this.params = params;
    }

    @Override
    protected void createResponse() {
        this.response = new TransferReceiptData();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        RedPacketStatParser.loadRedPacketStat(body, (TransferReceiptData) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
    }

    public Task dispatchResult() {
        return executeUnchecked(buildReceiptParams(this.params));
    }

    /**
     * Copies account_id, from_user_id, device_id, device_info, trans_no and ack straight from the
     * getters, with no conversion applied to any of them.
     */
    private JsonObject buildReceiptParams(TransReceiptParams origin) {
        return new ModelBuilder().put("account_id", origin.getAccountId()).put("from_user_id", origin.getFromUserId()).put("device_id", origin.getDeviceId()).put("device_info", origin.getDeviceInfo()).put("trans_no", origin.getTransNo()).put("ack", origin.getAck()).getBundle();
    }
}

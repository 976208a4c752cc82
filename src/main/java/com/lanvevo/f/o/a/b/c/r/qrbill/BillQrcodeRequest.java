/*
 * Fetches QR-code bill records. QueryParamsMapper builds the payload from the stored
 * BillQrcodeParams at buildQuery time, and QrcodeBillParser fills the body into a
 * GetVirtualNumberBillResponseData. The cast in parseBody depends on createResponse producing that
 * exact type, so the two overrides must stay in step.
 */
package com.lanvevo.f.o.a.b.c.r.qrbill;

import com.lanvevo.client.net.remote.http.model.request.wallet.qrbill.BillQrcodeParams;
import com.lanvevo.f.o.a.b.b.a.o.virtualnumber.GetVirtualNumberBillResponseData;
import com.lanvevo.core.server.api.http.parser.wallet.qrbill.QrcodeBillParser;
import com.lanvevo.f.o.a.b.f.m.query.QueryParamsMapper;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.protocol.http.request.base.SimpleRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "wallet/api/client/v1/record/qrcode/bill/get")
public final class BillQrcodeRequest extends SimpleRequest {

    /**
     * Held by reference; mapping waits until buildQuery.
     */
    private final BillQrcodeParams params;

    public BillQrcodeRequest(MessageListener listener, BillQrcodeParams params) {
        super(listener);
        this.params = params;
    }


    public Task buildQuery() {
        return sendRequest(QueryParamsMapper.build(params));
    }


    @Override
    protected void createResponse() {
        this.response = new GetVirtualNumberBillResponseData();
    }


    @Override
    protected void parseBody(String data) throws BankJsonException {
        // Writes into the object from createResponse rather than replacing it.
        QrcodeBillParser.parse(data, (GetVirtualNumberBillResponseData) this.response);
    }
}

/*
 * Fetches the details of one transfer by its number. dispatchResult wraps transNo in a one-key
 * JSON body and returns the Task from executeUnchecked. ReceiveRecordParser reads the reply into
 * the TransferDetailData set up by createResponse, which parseBody casts back. onResponseReady is
 * empty.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.wallet.response.TransferDetailData;
import com.lanvevo.f.o.a.b.d.wallet.ReceiveRecordParser;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "wallet/api/client/v1/trans/get")
public class GetTransRequest extends BaseLoggedInApi {
    /**
     * Set in the constructor and read at dispatch; nothing in this class reassigns it afterwards.
     */
    private String transNo;

    public GetTransRequest(MessageListener listener, String transNo) {
        super(listener);
        this.transNo = transNo;
    }

    @Override
    protected void createResponse() {
        this.response = new TransferDetailData();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        ReceiveRecordParser.loadReceiveRecord(body, (TransferDetailData) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
    }

    public Task dispatchResult() {
        return executeUnchecked(buildTransParams(this.transNo));
    }

    /**
     * Public and static, so the single-key body of the form {"trans_no": transNo} can be built
     * without an instance of this request; the value is put exactly as passed.
     */
    public static JsonObject buildTransParams(String transNo) {
        return new ModelBuilder().put("trans_no", transNo).getBundle();
    }
}

/*
 * Sends an SMS verification code to the logged-in user. dispatchResult builds the body from
 * LanguagePayParams and passes it to setListener. createResponse supplies a PairData, and
 * parseBody fills it through ResultCodeParser. The cast in parseBody depends on createResponse
 * having put a PairData into response first.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.LanguagePayRequest;
import com.lanvevo.core.open.platform.http.model.request.wallet.LanguagePayParams;
import com.lanvevo.wallet.response.PairData;
import com.lanvevo.f.o.a.b.d.wallet.ResultCodeParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

/** 获取验证码 smsverify/api/sendvcodebyuid*/
@ModuleTag("smsverify/api/sendvcodebyuid")
public class SendVcodeByUidRequest extends BaseLoggedInApi
{
    private final LanguagePayParams params;

    public SendVcodeByUidRequest(MessageListener listener, LanguagePayParams params)
    {
        super(listener);
        this.params = params;
    }

    @Override
    protected void createResponse()
    {
        response = new PairData();
    }

    @Override
    protected void parseBody(String bodyJson) throws BankJsonException
    {
        // Reads the reply the same way as CheckVcodeByUidRequest, so both steps of the code flow
        // yield a PairData.
        ResultCodeParser.loadResultCode(bodyJson, (PairData)response);
    }

    /**
     * Empty, so no follow-up runs here once the result code is parsed.
     */
    @Override
    protected void onResponseReady(BaseMessage response)
    {
    }

    public Task dispatchResult()
    {
        return setListener(LanguagePayRequest.build(params));
    }
}

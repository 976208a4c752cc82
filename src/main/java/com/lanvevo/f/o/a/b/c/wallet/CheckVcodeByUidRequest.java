/*
 * Checks an SMS verification code for the logged-in user. dispatchResult builds the body from
 * VerifyCodeParams and passes it to setListener. createResponse supplies a PairData, and parseBody
 * fills it through ResultCodeParser. The cast in parseBody holds only because createResponse put a
 * PairData into response first.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.VerifyCodeRequest;
import com.lanvevo.core.open.platform.http.model.request.wallet.VerifyCodeParams;
import com.lanvevo.wallet.response.PairData;
import com.lanvevo.f.o.a.b.d.wallet.ResultCodeParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

/** 校验验证码 smsverify/api/checkvcodebyuid*/
@ModuleTag("smsverify/api/checkvcodebyuid")
public class CheckVcodeByUidRequest extends BaseLoggedInApi
{
    private final VerifyCodeParams params;

    public CheckVcodeByUidRequest(MessageListener listener, VerifyCodeParams params)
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
        // Uses the same parser and response type as SendVcodeByUidRequest, so sending and checking
        // a code read their replies the same way.
        ResultCodeParser.loadResultCode(bodyJson, (PairData)response);
    }

    /**
     * Empty, so no follow-up runs here once the PairData is filled.
     */
    @Override
    protected void onResponseReady(BaseMessage response)
    {
    }

    public Task dispatchResult()
    {
        return setListener(VerifyCodeRequest.build(params));
    }
}

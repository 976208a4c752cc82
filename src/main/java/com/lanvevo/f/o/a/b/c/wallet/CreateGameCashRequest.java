/*
 * Creates a game cash order that carries a signature. dispatchResult builds the body from
 * PaymentOrderParams and signs its text together with the current time. It puts that time and the
 * signature into queryParams, then passes the body to setListener. The reply is held in an
 * EmptyRecordData, with no parseBody override here.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import java.util.HashMap;

import com.lanvevo.core.net.api.http.builder.wallet.PaymentOrderRequest;
import com.lanvevo.core.open.platform.http.model.request.wallet.PaymentOrderParams;
import com.lanvevo.wallet.response.EmptyRecordData;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sign.codec.Signer;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

/** v2 创建游戏提现 wallet/api/client/v2/game/cash/create*/
@ModuleTag("wallet/api/client/v2/game/cash/create")
public class CreateGameCashRequest extends BaseLoggedInApi
{
    private final PaymentOrderParams params;

    public CreateGameCashRequest(MessageListener storage, PaymentOrderParams params)
    {
        super(storage);
        this.params = params;
    }

    @Override
    protected void createResponse()
    {
        response = new EmptyRecordData();
    }

    public Task dispatchResult()
    {
        JsonObject body = PaymentOrderRequest.build(params);
        long timestamp = System.currentTimeMillis();
        // The Java string "\\\\" is the regex for one backslash, so every backslash is removed
        // before signing. For example, {"u":"a\/b"} is signed as {"u":"a/b"}.
        String json = body.toString().replaceAll("\\\\", "").trim();
        // A new map on each call, so query entries from an earlier call are dropped.
        queryParams = new HashMap<>();
        queryParams.put("timestamp", String.valueOf(timestamp));
        // The same timestamp value feeds the signature and the timestamp parameter, so within one
        // call the two always match.
        queryParams.put("token", Signer.getInstance().sign(json, timestamp));
        return setListener(body);
    }
}

/*
 * Creates a game recharge order that carries a signature. dispatchResult builds the body from
 * GamePaymentParams and signs its text together with the current time. It stores the time, the
 * signature and, if set, the tunnel in queryParams, then passes the body to setListener. The reply
 * is held in an EmptyListData, with no parseBody override here.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import java.util.HashMap;

import com.lanvevo.core.net.api.http.builder.wallet.GamePaymentRequest2;
import com.lanvevo.core.open.platform.http.model.request.wallet.GamePaymentParams;
import com.lanvevo.wallet.response.EmptyListData;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sign.codec.Signer;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

/** v2 创建游戏充值  wallet/api/client/v2/game/recharge/create*/
@ModuleTag("wallet/api/client/v2/game/recharge/create")
public class CreateGameRechargeRequest extends BaseLoggedInApi
{
    private final GamePaymentParams params;

    public CreateGameRechargeRequest(MessageListener listener, GamePaymentParams params)
    {
        super(listener);
        this.params = params;
    }

    @Override
    protected void createResponse()
    {
        response = new EmptyListData();
    }

    public Task dispatchResult()
    {
        JsonObject body = GamePaymentRequest2.build(params);
        long timestamp = System.currentTimeMillis();
        // Every backslash is removed before signing; for example, {"u":"a\/b"} becomes
        // {"u":"a/b"}.
        String json = body.toString().replaceAll("\\\\", "").trim();
        // Replaced on each call, so entries from a previous dispatch do not carry over.
        queryParams = new HashMap<>();
        queryParams.put("timestamp", String.valueOf(timestamp));
        queryParams.put("token", Signer.getInstance().sign(json, timestamp));
        // tunnel is added only when non-null. It goes into the query only, so it is not part of
        // the signed text.
        if(params.getTunnel() != null) queryParams.put("tunnel", params.getTunnel().toString());
        return setListener(body);
    }
}

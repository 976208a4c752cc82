/*
 * Checks the payment password. buildQuery turns the PasswordParams into a body and sends it
 * through the inherited sendEncrypted, not setListener as the sibling requests do.
 */
package com.lanvevo.f.o.a.b.c.wallet;

import com.lanvevo.core.net.api.http.builder.wallet.PasswordRequest;
import com.lanvevo.core.open.platform.http.model.request.wallet.PasswordParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.base.UidRequest;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

/** 验证支付密码 wallet/api/client/v1/account/check_pwd */
@ModuleTag("wallet/api/client/v1/account/check_pwd")
public final class CheckPwdRequest extends UidRequest
{
    private final PasswordParams params;

    public CheckPwdRequest(MessageListener listener, PasswordParams params)
    {
        super(listener);
        this.params = params;
    }

    public Task buildQuery()
    {
        // Each call builds a fresh body from the current state of params.
        return sendEncrypted(PasswordRequest.build(params));
    }

    @Override
    protected void createResponse()
    {
        // With no parseBody override here, how this BaseMessage gets filled is left to UidRequest.
        response = new BaseMessage();
    }

}

/*
 * Updates the secret notice setting under module tag "yxuser/edtsenotset", with parameters built
 * by SrIdDnRequest from the BalanceAmount model. The response is a ChatMessageHolder over the
 * model. It is handed to the secured chat event dispatcher in beforeDispatch, and this class has
 * no packet handler hook.
 */
package com.lanvevo.f.o.a.b.c.room;

import com.lanvevo.event.dispatch.SecuredChatEventDispatcher;
import com.lanvevo.f.o.a.b.b.a.c.b.ChatMessageHolder;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceAmount;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.request.room.SrIdDnRequest;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/edtsenotset")
public final class SecretNoticeSetting extends BaseLoggedInApi {

    private final BalanceAmount model;

    public SecretNoticeSetting(MessageListener listener, BalanceAmount model) {
        super(listener);
        this.model = model;
    }

    @Override
    protected void createResponse() {
        response = new ChatMessageHolder(model);
    }

    @Override
    protected void beforeDispatch() {
        // The cast relies on createResponse having set a ChatMessageHolder.
        SecuredChatEventDispatcher.getInstance().notifyChatMessage((ChatMessageHolder) response);
    }

    public Task buildSecretNoticeRequest() {
        return setListener(SrIdDnRequest.build(model));
    }

}

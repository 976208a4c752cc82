/*
 * Sends an AliasValue, converted by AliasParams, through setListener on a logged-in call and
 * passes the reply, uncast, to the handler's verifyPassword. No reply object or parser is defined
 * here.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.f.settings.AliasParams;
import com.alsara.corefeatures.request.value.AliasValue;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/verpas")
public final class VerifyPasswordTask extends BaseLoggedInApi {
    /**
     * Only buildRequest reads this value.
     */
    private final AliasValue request;

    public VerifyPasswordTask(MessageListener messageListener, AliasValue request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.verifyPassword(response);
    }

    public Task buildRequest() {
        return setListener(AliasParams.toAliasParams(request));
    }
}

/*
 * Sends a TitleValue, converted by TitleParams, through setListener on a logged-in call and passes
 * the reply, uncast, to the handler's verifyCode. No reply object or parser is defined here.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.f.settings.TitleParams;
import com.alsara.corefeatures.request.value.TitleValue;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/verc")
public final class VerifyCodeTask extends BaseLoggedInApi {
    /**
     * Only buildRequest reads this value.
     */
    private final TitleValue request;

    public VerifyCodeTask(MessageListener messageListener, TitleValue request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.verifyCode(response);
    }

    public Task buildRequest() {
        return setListener(TitleParams.toTitleParams(request));
    }
}

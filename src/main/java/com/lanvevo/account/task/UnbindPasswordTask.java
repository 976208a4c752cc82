/*
 * Sends a NameHolder, converted by NameParams, on a logged-in call and passes the reply to the
 * handler's unbindPassword. There is no createResponse override, so response is whatever the base
 * class supplies.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.b.b.entity.NameHolder;
import com.lanvevo.f.o.a.b.f.settings.NameParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/unbindpas")
public final class UnbindPasswordTask extends BaseLoggedInApi {
    private final NameHolder request;

    public UnbindPasswordTask(MessageListener messageListener, NameHolder request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // No cast is applied, so unbindPassword takes response as declared.
        handler.unbindPassword(response);
    }

    public Task buildRequest() {
        return setListener(NameParams.toNameParams(request));
    }
}

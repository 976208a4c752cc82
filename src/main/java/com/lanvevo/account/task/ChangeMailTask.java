/*
 * Sends a SwapPair, converted by EmailPasswordParams, on a logged-in call and passes the reply to
 * the handler's changeMail. There is no createResponse override here, so response is whatever the
 * base class provides.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.b.b.entity.SwapPair;
import com.lanvevo.f.o.a.b.f.settings.EmailPasswordParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/chmail")
public final class ChangeMailTask extends BaseLoggedInApi {

    private final SwapPair request;

    public ChangeMailTask(MessageListener messageListener, SwapPair request) {
        super(messageListener);
        this.request = request;
    }


    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // response is passed as declared, with no cast to a specific holder type.
        handler.changeMail(response);
    }

    public Task execute() {
        return setListener(EmailPasswordParams.toRequest(request));
    }

}

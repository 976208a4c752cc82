/*
 * Makes a logged-in call with no request data and passes the reply, uncast, to the handler's
 * sendRcMail.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/sendrcmail")
public final class SendRcMailTask extends BaseLoggedInApi {

    public SendRcMailTask(MessageListener messageListener) {
        super(messageListener);
    }

    public Task buildRequest() {
        // buildQuery takes no params here, as in PasswordResultTask.
        return buildQuery();
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.sendRcMail(response);
    }
}

/*
 * Asks the server to send an account activation mail: buildRequest sends a parameterless query,
 * and handleEvent reports the reply through the packet handler's onActivationMailResult. No
 * response object or parser is overridden, so the reply keeps the base type.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxuser/sendactmail")
public final class SendActivationMailTask extends BaseLoggedInApi {
    public SendActivationMailTask(MessageListener messageListener) {
        super(messageListener);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.onActivationMailResult(this.response);
    }

    public Task buildRequest() {
        return buildQuery();
    }
}

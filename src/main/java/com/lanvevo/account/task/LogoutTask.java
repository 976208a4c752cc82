/*
 * Logs the current session out: buildRequest sends the "yxuser/out" request with no parameters
 * through buildQuery, and handleEvent passes the reply to the packet handler's onLogoutResult. The
 * reply keeps the base response type.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxuser/out")
public final class LogoutTask extends BaseLoggedInApi {
    public LogoutTask(MessageListener messageListener) {
        super(messageListener);
    }

    public Task buildRequest() {
        return buildQuery();
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.onLogoutResult(this.response);
    }
}

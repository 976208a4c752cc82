/*
 * Sends a PasswordChangeInfo, converted by PasswordChangeParams, on a logged-in call. The reply is
 * a FileHolder built from the same request, and it is handed to the chat packet handler's visit
 * overload for FileHolder.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.b.b.entity.PasswordChangeInfo;
import com.lanvevo.f.o.a.b.b.a.state.FileHolder;
import com.lanvevo.f.o.a.b.f.settings.PasswordChangeParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/chpas")
public final class ChangePasswordTask extends BaseLoggedInApi {

    /**
     * Used both by the reply constructor and by the params conversion in execute.
     */
    private final PasswordChangeInfo request;

    public ChangePasswordTask(MessageListener messageListener, PasswordChangeInfo request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        response = new FileHolder(request);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // The cast relies on createResponse assigning a FileHolder. Its static type also decides
        // which visit overload is called.
        handler.visit((FileHolder)response);
    }

    public Task execute() {
        return setListener(PasswordChangeParams.toRequest(request));
    }
}

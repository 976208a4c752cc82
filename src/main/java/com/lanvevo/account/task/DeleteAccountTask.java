/*
 * Sends an account deletion request whose parameters PasswordParams builds from an OptionalText,
 * and reports the outcome to the packet handler through onDeleteAccountResult. No response type or
 * body parser is overridden, so the reply stays in the response object the base class creates.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.entity.OptionalText;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.f.settings.PasswordParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxuser/dela")
public final class DeleteAccountTask extends BaseLoggedInApi {
    private final OptionalText deleteInfo;

    public DeleteAccountTask(MessageListener messageListener, OptionalText optionalText) {
        super(messageListener);
        this.deleteInfo = optionalText;
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.onDeleteAccountResult(this.response);
    }

    public Task buildRequest() {
        return setListener(PasswordParams.toRequest(this.deleteInfo));
    }
}

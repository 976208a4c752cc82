/*
 * Sends an AccountRecord, converted by ChannelParams, on a logged-in call and prepares a
 * ContactHolder from it as the reply. handleEvent is overridden with an empty body, so calls to it
 * on this task do nothing.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.b.b.entity.AccountRecord;
import com.lanvevo.f.o.a.b.b.a.state.ContactHolder;
import com.lanvevo.f.o.a.b.f.settings.ChannelParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxbind/chcod")
public final class CheckBindCodeTask extends BaseLoggedInApi {
    private final AccountRecord request;

    public CheckBindCodeTask(MessageListener messageListener, AccountRecord request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        response = new ContactHolder(request);
    }

    /**
     * The empty override leaves the handler untouched, unlike the tasks that pass their reply to
     * handler.visit.
     */
    @Override
    protected void handleEvent(ChatPacketHandler handler) {
    }

    public Task execute() {
        return setListener(ChannelParams.toRequest(request));
    }
}

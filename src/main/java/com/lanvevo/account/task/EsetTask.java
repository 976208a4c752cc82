/*
 * Sends an OptionalProfile, converted by UnknownDescParams, on a logged-in call. The
 * SelectionHolder reply goes to ProfileSettingsSync's status handler and to the chat packet
 * handler. Both hooks cast to SelectionHolder, which holds because createResponse builds one from
 * the same request.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.b.b.entity.OptionalProfile;
import com.lanvevo.f.o.a.b.b.a.state.SelectionHolder;
import com.lanvevo.f.o.a.b.f.settings.UnknownDescParams;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/eset")

public final class EsetTask extends BaseLoggedInApi {

    private final OptionalProfile request;

    public EsetTask(MessageListener messageListener, OptionalProfile request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        response = new SelectionHolder(request);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // No isSuccess check comes first, so handleStatusEvent is called for failed replies as
        // well and has to accept them.
        ProfileSettingsSync.getInstance().handleStatusEvent((SelectionHolder) message);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // The cast selects the SelectionHolder overload of visit.
        handler.visit((SelectionHolder)response);
    }


    public Task execute() {
        return setListener(UnknownDescParams.toRequest(request));
    }
}

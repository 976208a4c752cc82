/*
 * Sends an AccessRule, converted by ChatSettingsParams, on a logged-in call and reacts to the
 * ResultHolder reply in two places. onResponseReady forwards it to ProfileSettingsSync and, on
 * success, asks PresenceManager to switch online. handleEvent passes it to the chat packet
 * handler.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.facade.PresenceManager;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.b.b.entity.AccessRule;
import com.lanvevo.f.o.a.b.b.a.state.ResultHolder;
import com.lanvevo.f.o.a.b.f.settings.ChatSettingsParams;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/edpri")
public final class EditPrivacyTask extends BaseLoggedInApi {

    private final AccessRule request;

    public EditPrivacyTask(MessageListener messageListener, AccessRule request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        response = new ResultHolder(request);
    }


    @Override
    protected void onResponseReady(BaseMessage message) {
        // This runs before the success check, so ProfileSettingsSync receives failed replies too.
        // The cast assumes the message is the ResultHolder from createResponse.
        ProfileSettingsSync.getInstance().handleRemoveEvent((ResultHolder) message);
        // Only a successful reply triggers the presence switch; on failure this code does not
        // touch presence.
        if(message.isSuccess()) {
            PresenceManager.getInstance().switchToOnline();
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.visit((ResultHolder) response);
    }


    public Task execute() {
        return setListener(ChatSettingsParams.toRequest(request));
    }

}

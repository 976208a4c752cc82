/*
 * Sends a TokenHolder, converted by TokenParams, on a logged-in call. The ReferenceHolder reply
 * goes to ProfileSettingsSync's nickname handler and to the chat packet handler. Unlike the other
 * tasks here, this class is not final, so a subclass can replace these hooks.
 */
package com.lanvevo.account.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.b.b.entity.TokenHolder;
import com.lanvevo.f.o.a.b.b.a.state.ReferenceHolder;
import com.lanvevo.f.o.a.b.f.settings.TokenParams;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/setname")
public class SetNameTask extends BaseLoggedInApi {
    /**
     * Used both by the reply constructor and by buildRequest.
     */
    private final TokenHolder request;

    public SetNameTask(MessageListener messageListener, TokenHolder request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        response = new ReferenceHolder(request);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // There is no success check, so failed replies reach the nickname handler too. The cast
        // assumes the message is the ReferenceHolder from createResponse.
        ProfileSettingsSync.getInstance().handleNicknameEvent((ReferenceHolder) message);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // The cast selects the ReferenceHolder overload of visit.
        handler.visit((ReferenceHolder) response);
    }


    public Task buildRequest() {
        return setListener(TokenParams.toTokenParams(request));
    }

}

/*
 * Makes a logged-in call with no request data, clears the cached email on success, and passes the
 * reply to the chat packet handler's passwordResult. The class holds no fields and builds no reply
 * object of its own.
 */
package com.lanvevo.account.task;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/celbpas")
public final class PasswordResultTask extends BaseLoggedInApi {

    public PasswordResultTask(MessageListener messageListener) {
        super(messageListener);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // On a failed reply this code leaves the stored email as it was.
        if (message.isSuccess()) {
            // Cancelling the binding stores an empty email.
            ChatHistoryStore.getInstance().saveEmail("");
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // response goes to passwordResult uncast, as the base class supplies it.
        handler.passwordResult(response);
    }


    public Task execute() {
        // buildQuery gets no arguments, so this class adds no params to the call.
        return buildQuery();
    }
}

/*
 * Sends a UserSelection, converted by TuidsTypeParams, on a logged-in call and notifies the chat
 * packet handler with the PrefHolder reply. onResponseReady touches DataManager only on success
 * and only for the remove policy. Every other policy still sends the request but changes nothing
 * locally.
 */
package com.lanvevo.account.task;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.store.DataManager;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.b.b.entity.UserSelection;
import com.lanvevo.f.o.a.b.b.a.state.PrefHolder;
import com.lanvevo.f.o.a.b.f.settings.TuidsTypeParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/edblc")
public final class EditBlacklistTask extends BaseLoggedInApi {

    private final UserSelection request;

    public EditBlacklistTask(MessageListener messageListener, UserSelection request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        response = new PrefHolder(request);
    }


    @Override
    protected void onResponseReady(BaseMessage message) {
        // With a failed response nothing is written locally.
        if (response.isSuccess()) {
            // Only REMOVE_FROM_BLACKLIST has a case; any other policy passes through the switch
            // with no effect.
            switch (request.getPolicy()) {
                case REMOVE_FROM_BLACKLIST:
                    // The request's user ids are passed to setIds together with the current user's
                    // id from ChatHistoryStore. For example, removing users 7 and 9 passes those
                    // two ids for the logged-in user.
                    DataManager.getInstance().setIds(ChatHistoryStore.getInstance().getCurrentUserId(), request.getUserIds());
                    break;
            }
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // The cast matches the PrefHolder from createResponse and selects that visit overload.
        handler.visit((PrefHolder) response);
    }

    public Task execute() {
        return setListener(TuidsTypeParams.toRequest(request));
    }
}

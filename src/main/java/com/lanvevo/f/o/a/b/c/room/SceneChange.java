/*
 * Sends a scene change under module tag "yxscrom/change", with parameters built by
 * SrIdEsdSdtRequest from the BalanceFlag model. The response is a ChatDetailHolder over the model.
 * It is handed to the secured chat event dispatcher in beforeDispatch, and this class has no
 * packet handler hook.
 */
package com.lanvevo.f.o.a.b.c.room;

import com.lanvevo.event.dispatch.SecuredChatEventDispatcher;
import com.lanvevo.f.o.a.b.b.a.c.b.ChatDetailHolder;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceFlag;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.request.room.SrIdEsdSdtRequest;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxscrom/change")
public final class SceneChange extends BaseLoggedInApi {

    private final BalanceFlag model;

    public SceneChange(MessageListener listener, BalanceFlag model) {
        super(listener);
        this.model = model;
    }

    @Override
    protected void createResponse() {
        response = new ChatDetailHolder(model);
    }

    @Override
    protected void beforeDispatch() {
        // The cast relies on createResponse having set a ChatDetailHolder.
        SecuredChatEventDispatcher.getInstance().notifyChatDetail((ChatDetailHolder) response);
    }

    public Task buildSceneChangeRequest() {
        return setListener(SrIdEsdSdtRequest.build(model));
    }

}

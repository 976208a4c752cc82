/*
 * Updates profile info settings under module tag "yxuser/edprinfset", building its parameters from
 * the LegacyRestriction model through FuidSwitchParams. The response is a ChatMemberHolder over
 * the model, and handleEvent passes it to the packet handler's visit. onResponseReady fills the
 * room event from the model itself rather than from the response body.
 */
package com.lanvevo.f.o.a.b.c.room;

import com.lanvevo.event.dispatch.ChatRoomEventDispatcher;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.c.b.ChatMemberHolder;
import com.lanvevo.f.o.a.b.b.b.entity.LegacyRestriction;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.params.status.FuidSwitchParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/edprinfset")
public final class ProfileInfoSetting extends BaseLoggedInApi {

    private final LegacyRestriction model;

    public ProfileInfoSetting(MessageListener listener, LegacyRestriction model) {
        super(listener);
        this.model = model;
    }

    @Override
    protected void createResponse() {
        // Keeping the model both in this field and in the response lets onResponseReady read the
        // target id and duration straight from the request model.
        response = new ChatMemberHolder(model);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // The room event carries the model's target id and duration, and fires only when the
        // server reports success.
        if (message.isSuccess()) {
            ChatRoomEventDispatcher.getInstance()
                    .dispatchIdPair(model.getTargetId(), model.getDuration());
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // The cast relies on createResponse having set a ChatMemberHolder.
        handler.visit((ChatMemberHolder) response);
    }

    public Task buildProfileInfoRequest() {
        return setListener(FuidSwitchParams.toFuidSwitchParams(model));
    }

}

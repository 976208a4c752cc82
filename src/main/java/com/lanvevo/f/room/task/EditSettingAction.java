/*
 * Sends a request built from a MutedFlagData through ResourceErrorShowParams and keeps the reply
 * in a UserBinding. GroupAgent receives it as a mute change. handleEvent is overridden with an
 * empty body, so the chat packet handler hears nothing from this action.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.sync.GroupAgent;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.query.MutedFlagData;
import com.lanvevo.f.o.a.b.b.a.holder.UserBinding;
import com.lanvevo.f.o.a.b.f.request.ResourceErrorShowParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxroom/edt")
public class EditSettingAction extends BaseLoggedInApi {

    private final MutedFlagData data;

    public EditSettingAction(MessageListener listener, MutedFlagData data) {
        super(listener);
        this.data = data;
    }

    public Task buildRequest() {
        return setListener(ResourceErrorShowParams.toRequest(this.data));
    }

    @Override
    protected void createResponse() {
        response = new UserBinding(data);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // The cast applies to the parameter, which hides the field. Without a success check,
        // failed replies are reported to GroupAgent as well.
        GroupAgent.getInstance().onGroupMuteChanged((UserBinding) response);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {

    }
}

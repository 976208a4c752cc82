/*
 * Sends an edit built from a FlagRequest under the module tag shared with the other edit requests
 * in this package. execute builds the request through RidEqrbmmParams, and createResponse stores a
 * MenuBinding tied to the same params. On a ready response the message is reported to GroupAgent
 * as a permission change.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.holder.MenuBinding;
import com.lanvevo.f.o.a.b.b.b.query.FlagRequest;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.f.request.RidEqrbmmParams;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxroom/edt")
public class MessageRequest extends BaseLoggedInApi {
    private final FlagRequest params;

    public MessageRequest(MessageListener listener, FlagRequest flagRequest) {
        super(listener);
        this.params = flagRequest;
    }

    public Task execute() {
        return this.setListener(RidEqrbmmParams.toRequest(this.params));
    }

    @Override
    protected void createResponse() {
        MenuBinding response = new MenuBinding(this.params);
        this.response = response;
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // The delivered message must be a MenuBinding, or this cast throws before GroupAgent is
        // reached.
        GroupAgent.getInstance().onGroupPermissionChanged((MenuBinding)message);
    }

    /**
     * Empty override, so no visit is made to the handler given here.
     */
    @Override
    protected void handleEvent(ChatPacketHandler handler) {
    }
}

/*
 * Sends an edit built from a ValueRequest under the shared edit module tag. execute builds it with
 * RidRnParams, and createResponse stores a StickerBinding bound to those params. A ready response
 * is reported to GroupAgent as a member change, and handleEvent gives the stored binding to an
 * outside ChatPacketHandler.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.holder.StickerBinding;
import com.lanvevo.f.o.a.b.b.b.query.ValueRequest;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.f.request.RidRnParams;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxroom/edt")
public final class OrderRequest extends BaseLoggedInApi {
    private final ValueRequest params;

    public OrderRequest(MessageListener listener, ValueRequest valueRequest) {
        super(listener);
        this.params = valueRequest;
    }

    public Task execute() {
        return this.setListener(RidRnParams.toRequest(this.params));
    }

    @Override
    protected void createResponse() {
        StickerBinding response = new StickerBinding(this.params);
        this.response = response;
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // Casts the delivered message, not the response field, to StickerBinding before passing it
        // to the shared GroupAgent.
        GroupAgent.getInstance().onGroupMemberChanged((StickerBinding)message);
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // Uses the stored response field, so the visit works only after createResponse has placed
        // a StickerBinding there.
        handler.visit((StickerBinding)this.response);
    }
}

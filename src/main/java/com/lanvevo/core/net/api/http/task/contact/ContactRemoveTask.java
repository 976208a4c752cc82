/*
 * Sends a logged-in request built from a TransferTime and, when the reply succeeds, clears the
 * state GroupManager keeps for the source's user id. No parseBody is overridden here, and the
 * holder is created from the source and passed to a ChatPacketHandler in handleEvent.
 */
package com.lanvevo.core.net.api.http.task.contact;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.request.member.DuidRequest;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferTime;
import com.lanvevo.f.o.a.b.b.a.d.ContactRequestHolder;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sync.GroupManager;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxct/deloc")
public final class ContactRemoveTask extends BaseLoggedInApi {

    private final TransferTime source;

    public ContactRemoveTask(MessageListener messageListener, TransferTime source) {
        super(messageListener);
        this.source = source;
    }

    @Override
    protected void createResponse() {
        // The holder is seeded with the same TransferTime that builds the request, so it carries
        // the request's input along with the reply.
        response = new ContactRequestHolder(source);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // A failed reply leaves the GroupManager state untouched.
        if (response.isSuccess()) {
            GroupManager.getInstance().clearState(source.getUserId());
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        // The cast relies on createResponse having set the field to a ContactRequestHolder.
        handler.visit((ContactRequestHolder) response);
    }

    public Task buildRequest() {
        return setListener(DuidRequest.build(source));
    }
}

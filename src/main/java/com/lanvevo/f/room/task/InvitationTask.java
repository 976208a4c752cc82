/*
 * Requests data for one topic id and passes the parsed reply to two consumers. createResponse
 * creates a TextForm tied to the request, and parseBody fills that same object from the raw body
 * through FileInfoLoader. onResponseReady then hands it to GroupAgent, and handleEvent lets a
 * ChatPacketHandler visit it. parseBody casts the response field, so createResponse must have run
 * first.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.f.request.ResourceIdOnlyParams;
import com.lanvevo.f.o.a.b.b.b.query.TopicIdData;
import com.lanvevo.f.o.a.b.b.a.holder.TextForm;
import com.lanvevo.f.o.a.b.d.parsers.FileInfoLoader;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxroom/getinvimu")
public final class InvitationTask extends BaseLoggedInApi {

    private final TopicIdData request;

    public InvitationTask(MessageListener messageListener, TopicIdData request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        response = new TextForm(request);
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // The existing TextForm is passed to the loader rather than replaced, so later steps see
        // the same instance.
        FileInfoLoader.loadFileInfo(body, (TextForm) response);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // No success check is made here; the TextForm is forwarded whatever its state.
        GroupAgent.getInstance().onGroupInfoChanged((TextForm) response);
    }

    @Override
    protected void handleEvent(ChatPacketHandler chatPacketHandler) {
        // Uses the response field rather than a parameter, so it sees the object that parseBody
        // filled.
        chatPacketHandler.visit((TextForm) response);
    }

    public Task send() {
        return setListener(ResourceIdOnlyParams.toRequest(request));
    }
}

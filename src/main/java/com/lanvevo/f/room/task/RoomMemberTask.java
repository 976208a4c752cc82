/*
 * Sends an IdTextLabelData request, serialized by RidPtRnParams, to the shared "yxroom/edt"
 * module, then updates two local consumers from the request values. createResponse makes a
 * MemberEditHolder, but onResponseReady does not read it. Instead it builds new objects from the
 * request: an AgHolder for RevokeMessageHandler and a StickerBinding for GroupAgent.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.f.request.RidPtRnParams;
import com.lanvevo.f.o.a.b.b.b.query.IdTextFlagData;
import com.lanvevo.f.o.a.b.b.b.query.IdTextLabelData;
import com.lanvevo.f.o.a.b.b.b.query.ValueRequest;
import com.lanvevo.f.o.a.b.b.a.holder.MemberEditHolder;
import com.lanvevo.f.o.a.b.b.a.holder.StickerBinding;
import com.lanvevo.f.o.a.b.b.a.holder.AgHolder;
import com.lanvevo.group.event.RevokeMessageHandler;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxroom/edt")
public class RoomMemberTask extends BaseLoggedInApi {

    private final IdTextLabelData request;

    public RoomMemberTask(MessageListener messageListener, IdTextLabelData request) {
        super(messageListener);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        response = new MemberEditHolder(request);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
         // The request's id and text are reused with the flag fixed at false, so this path always
         // passes false.
         new RevokeMessageHandler().handle(new AgHolder(new IdTextFlagData(request.getId(), request.getText(), false)));
         // The id and label go to GroupAgent after RevokeMessageHandler has run, and neither call
         // is preceded by a success check.
         GroupAgent.getInstance().onGroupMemberChanged(new StickerBinding(new ValueRequest(request.getId(), request.getLabel())));
    }

    public Task send() {
        return setListener(RidPtRnParams.toRequest(request));
    }
}

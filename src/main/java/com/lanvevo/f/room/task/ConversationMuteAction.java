/*
 * Sends a request built from a RidUidsSadnListInput and, on success, adds or removes the input's
 * user ids in ContactFacade's relations for the input's room. The enabled flag picks between
 * adding and removing. Members are not touched, only relations. The reply sits in a ViewBinding
 * built from the same data.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.o.a.b.b.b.query.RidUidsSadnListInput;
import com.lanvevo.f.o.a.b.b.a.holder.ViewBinding;
import com.lanvevo.f.o.a.b.f.request.RidUidsSadnListParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxrommb/cncladmn")
public class ConversationMuteAction extends BaseLoggedInApi {
    private final RidUidsSadnListInput data;

    public ConversationMuteAction(MessageListener listener, RidUidsSadnListInput data) {
        super(listener);
        this.data = data;
    }

    @Override
    protected void createResponse() {
        response = new ViewBinding(data);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // A failed reply leaves relations as they were. The whole id list goes to the facade in a
        // single call, not once per user.
        if (response.isSuccess()) {
            if (data.isEnabled())
            {
                ContactFacade.getInstance().addRelations(data.getRoomId(), data.getUserIds());
            } else {
                ContactFacade.getInstance().removeRelations(data.getRoomId(), data.getUserIds());
            }
        }
    }

    public Task buildRequest() {
        return setListener(RidUidsSadnListParams.toRequest(this.data));
    }
}

/*
 * Sends a request built from a SourceInfo and, on success, adds or removes that data's single user
 * in ContactFacade for the data's room. The cancel flag chooses the direction, and both the member
 * list and the relation list change together. The reply lives in a SessionBinding built from the
 * same data.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.f.o.a.b.b.b.query.SourceInfo;
import com.lanvevo.f.o.a.b.b.a.holder.SessionBinding;
import com.lanvevo.f.o.a.b.f.request.ResourceSourceParams;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

import java.util.ArrayList;
import java.util.List;

@ModuleTag("yxrommb/uodadn")
public class ChatListAction extends BaseLoggedInApi {
    private final SourceInfo data;

    public ChatListAction(MessageListener listener, SourceInfo data) {
        super(listener);
        this.data = data;
    }

    @Override
    protected void createResponse() {
        response = new SessionBinding(data);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // Success is read from the SessionBinding in the field, not from the parameter, which
        // shadows that field. A failed reply changes nothing locally.
        if (((SessionBinding) this.response).isSuccess()) {
            // The facade methods take a list, so the one user id is wrapped in a single-element
            // list.
            List<Long> uids = new ArrayList<>();
            uids.add(data.getUserId());
            // Members are handled before relations in both branches, so adding and removing follow
            // the same order.
            if (!data.isCancel())
            {
                ContactFacade.getInstance().addMembers(data.getRoomId(), uids);
                ContactFacade.getInstance().addRelations(data.getRoomId(), uids);
            } else {
                ContactFacade.getInstance().removeMembers(data.getRoomId(), uids);
                ContactFacade.getInstance().removeRelations(data.getRoomId(), uids);
            }
        }
    }

    public Task buildRequest() {
        return setListener(ResourceSourceParams.toRequest(this.data));
    }
}

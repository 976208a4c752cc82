/*
 * Sends an id plus a list of ids to the server and, when the reply reports success, mirrors the
 * change in the local ContactFacade cache. createResponse builds a ProfileBinding from the same
 * request, send serializes that request with RidUidsSadnParams, and onResponseReady reads the
 * binding's success flag. The request's enabled flag chooses which of two opposite local updates
 * runs.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.f.request.RidUidsSadnParams;
import com.lanvevo.f.o.a.b.b.b.query.IdListQueryData;
import com.lanvevo.f.o.a.b.b.a.holder.ProfileBinding;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sync.ContactFacade;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;
import java.util.Collection;

@ModuleTag(value = "yxrommb/addadmn")
public class AddAdminTask extends BaseLoggedInApi {

    /**
     * This one request supplies both the outgoing parameters and the ids used for the local update
     * after the reply.
     */
    private final IdListQueryData request;

    public AddAdminTask(MessageListener observer, IdListQueryData request) {
        super(observer);
        this.request = request;
    }

    @Override
    protected void createResponse() {
        response = new ProfileBinding(request);
    }

    @Override
    protected void onResponseReady(BaseMessage response) {
        // the result is read from the task's own response object
        if (((ProfileBinding) this.response).isSuccess()) {
            // With enabled true and ids [5, 7] on id 100, both ids are removed from the members of
            // 100 and added as relations. With false, the same ids are added as members and
            // removed from the relations.
            if (request.getEnabled()) {
                // The raw Collection casts pass the id list to the facade without its element type
                // being checked here.
                ContactFacade.getInstance().removeMembers(request.getId(), (Collection) request.getIds());
                ContactFacade.getInstance().addRelations(request.getId(), (Collection) request.getIds());
            } else {
                ContactFacade.getInstance().addMembers(request.getId(), (Collection) request.getIds());
                ContactFacade.getInstance().removeRelations(request.getId(), (Collection) request.getIds());
            }
        }
    }

    public Task send() {
        return setListener(RidUidsSadnParams.toRequest(request));
    }
}

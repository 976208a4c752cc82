/*
 * Loads a paged list. execute builds the request from the PagedCounter with RidPnParams, and
 * createResponse creates a GalleryBinding tied to the same counter. parseBody then fills that
 * binding from the body through ContactListLoader, and the finished result gets no further
 * handling in this class.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.b.a.holder.GalleryBinding;
import com.lanvevo.f.o.a.b.b.b.query.PagedCounter;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.d.parsers.ContactListLoader;
import com.lanvevo.f.o.a.b.f.request.RidPnParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxroom/grmbklt")
public class FeedRequest extends BaseLoggedInApi {
    private final PagedCounter params;

    public FeedRequest(MessageListener listener, PagedCounter param) {
        super(listener);
        this.params = param;
    }

    public Task execute() {
        return this.setListener(RidPnParams.toRequest(this.params));
    }

    @Override
    protected void createResponse() {
        GalleryBinding response = new GalleryBinding(this.params);
        this.response = response;
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // Assumes createResponse already placed a GalleryBinding in the response field, otherwise
        // the cast throws; a BankJsonException from the loader is passed up unchanged.
        ContactListLoader.loadContacts(body, (GalleryBinding)this.response);
    }

    /**
     * Left empty, so no agent or handler is notified when the list is ready.
     */
    @Override
    protected void onResponseReady(BaseMessage message) {
    }
}

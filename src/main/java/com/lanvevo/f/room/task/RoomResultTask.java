/*
 * Fetches a list with no request parameters and parses it into an ItemListState. send uses
 * buildQuery rather than setListener with a params bundle. parseBody fills the state made by
 * createResponse through RcidListLoader.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.b.a.holder.ItemListState;
import com.lanvevo.f.o.a.b.d.parsers.RcidListLoader;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxroom/rcslt")
public class RoomResultTask extends BaseLoggedInApi {
    public RoomResultTask(MessageListener observer) {
        super(observer);
    }

    @Override
    protected void createResponse() {
        response = new ItemListState();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // The cast relies on createResponse having stored an ItemListState first.
        RcidListLoader.loadRcidList(body, (ItemListState)response);
    }

    public Task send() {
        return super.buildQuery();
    }

}

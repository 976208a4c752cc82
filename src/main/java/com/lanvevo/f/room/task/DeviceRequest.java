/*
 * Fetches the notice detail for one item. execute turns the ItemIdData into a request with
 * ResourceEntryParams, and createResponse stores a MessageDetail bound to those params. parseBody
 * fills that detail from the body text through NoticeLoader. Nothing further runs once the
 * response is ready.
 */
package com.lanvevo.f.room.task;

import com.lanvevo.f.o.a.b.b.a.holder.MessageDetail;
import com.lanvevo.f.o.a.b.b.b.query.ItemIdData;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.d.parsers.NoticeLoader;
import com.lanvevo.f.o.a.b.f.request.ResourceEntryParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("v2/yxroom/shono")
public class DeviceRequest extends BaseLoggedInApi {
    private final ItemIdData params;

    public DeviceRequest(MessageListener listener, ItemIdData itemIdData) {
        super(listener);
        this.params = itemIdData;
    }

    @Override
    protected void createResponse() {
        MessageDetail response = new MessageDetail(this.params);
        this.response = response;
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // The cast relies on createResponse having stored a MessageDetail before the body arrives,
        // and any BankJsonException from NoticeLoader propagates to the caller.
        NoticeLoader.loadNotice(body, (MessageDetail)this.response);
    }

    public Task execute() {
        return this.setListener(ResourceEntryParams.toRequest(this.params));
    }

    /**
     * Empty, so no agent or handler is told about the loaded detail.
     */
    @Override
    protected void onResponseReady(BaseMessage message) {
    }
}

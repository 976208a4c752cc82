/*
 * Requests data for one IdValue through the logged-in API, parses it into a ContactDetailHolder
 * with UserBasicParser, and on success hands the holder to ContactSyncHandler.handleGroupInvite.
 * It carries the same module tag as StatusQuery but sends TuidParams for a single id and fills a
 * different response type.
 */
package com.lanvevo.core.net.api.impl.request.user;

import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactDetailHolder;
import com.lanvevo.f.o.a.b.b.b.value.IdValue;
import com.lanvevo.params.uid.TuidParams;
import com.lanvevo.f.o.a.b.d.user.UserBasicParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/getstas")
public final class StatusRequest extends BaseLoggedInApi {

    private final IdValue request;

    public StatusRequest(MessageListener messageListener, IdValue request) {
        super(messageListener);
        this.request = request;
	}

	@Override
	protected void createResponse() {
		this.response = new ContactDetailHolder(this.request);
	}

    @Override
    protected void parseBody(String resultPayload) throws BankJsonException {
        // Needs createResponse to have stored a ContactDetailHolder first.
        UserBasicParser.applyUserBasic(resultPayload, (ContactDetailHolder) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage entity) {
        // Success is read from this.response rather than the entity argument, and the handler also
        // receives this.response.
        if (this.response.isSuccess()) {
            ContactSyncHandler.getInstance().handleGroupInvite((ContactDetailHolder) this.response);
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler chatPacketHandler) {
        chatPacketHandler.visit((ContactDetailHolder) this.response);
    }

    public Task buildRequest() {
        return executeUnchecked(TuidParams.toTuidParams(this.request));
    }
}

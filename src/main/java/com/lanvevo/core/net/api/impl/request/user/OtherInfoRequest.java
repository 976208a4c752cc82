/*
 * Fetches a user summary for a NameValue through the logged-in API, parses it into a
 * ContactProfile, and on success passes the contained contact to ContactSyncHandler. The same
 * NameValue seeds the ContactProfile and, converted to TuidSigParams, forms the outgoing request.
 * handleEvent lets a ChatPacketHandler visit the parsed profile, making it a second consumer of
 * the same response object.
 */
package com.lanvevo.core.net.api.impl.request.user;

import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile;
import com.lanvevo.f.o.a.b.b.b.value.NameValue;
import com.lanvevo.params.uid.TuidSigParams;
import com.lanvevo.f.o.a.b.d.user.UserSummaryParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/otherinf")
public final class OtherInfoRequest extends BaseLoggedInApi {

    private final NameValue request;

    public OtherInfoRequest(MessageListener messageListener, NameValue request) {
        super(messageListener);
        this.request = request;
	}

	@Override
	protected void createResponse() {
		this.response = new ContactProfile(this.request);
	}

    /**
     * Typed view of the inherited response; getResponse returns it so callers receive the
     * ContactProfile as built here.
     */
    protected ContactProfile getInboundData() {
        return (ContactProfile) this.response;
    }

    @Override
    protected BaseMessage getResponse() {
        return getInboundData();
    }

    @Override
    protected void parseBody(String resultPayload) throws BankJsonException {
        UserSummaryParser.applyUserSummary(resultPayload, (ContactProfile) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage entity) {
        if (entity.isSuccess()) {
            // The contact is read from this.response through getInboundData, not from the entity;
            // failed replies pass nothing on.
            ContactSyncHandler.getInstance().handleContactEntry(getInboundData().getContact());
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler chatPacketHandler) {
        chatPacketHandler.visit((ContactProfile) this.response);
    }

    public Task buildRequest() {
        return executeUnchecked(TuidSigParams.toTuidSigParams(this.request));
    }
}

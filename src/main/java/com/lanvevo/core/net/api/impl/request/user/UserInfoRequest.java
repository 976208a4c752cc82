/*
 * Sends a TextValue, converted to HashUidParams, through the logged-in API, parses the reply into
 * an ActionBinding with UserDetailParser, and on success applies the binding's target through
 * ContactSyncHandler.applyOfficialStatus. The TextValue also seeds the ActionBinding, and
 * handleEvent lets a ChatPacketHandler visit that same object.
 */
package com.lanvevo.core.net.api.impl.request.user;

import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.client.service.api.remote.call.response.contact.ActionBinding;
import com.lanvevo.f.o.a.b.b.b.value.TextValue;
import com.lanvevo.params.uid.HashUidParams;
import com.lanvevo.f.o.a.b.d.user.UserDetailParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/getinha")
public final class UserInfoRequest extends BaseLoggedInApi {

    private final TextValue request;

    public UserInfoRequest(MessageListener messageListener, TextValue request) {
        super(messageListener);
        this.request = request;
	}

	@Override
	protected void createResponse() {
		this.response = new ActionBinding(this.request);
	}

    @Override
    protected void parseBody(String resultPayload) throws BankJsonException {
        // Parses into the ActionBinding created by createResponse.
        UserDetailParser.applyUserDetail(resultPayload, (ActionBinding) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage entity) {
        if (entity.isSuccess()) {
            // This local shadows the inherited response field; it is the entity cast to
            // ActionBinding, so the entity must be of that type or the cast throws.
            ActionBinding response = (ActionBinding) entity;
            ContactSyncHandler.getInstance().applyOfficialStatus(response.getTarget());
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler chatPacketHandler) {
        chatPacketHandler.visit((ActionBinding) this.response);
    }

    public Task buildRequest() {
        return executeUnchecked(HashUidParams.toHashUidParams(this.request));
    }
}

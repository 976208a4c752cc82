/*
 * Sends a TypedText as TuidStateParams through the logged-in API, parses the reply into a ChatList
 * with UserListParser, and on success forwards it to ContactSyncHandler.handleGroupEvent. The
 * TypedText also seeds the ChatList in createResponse, and handleEvent exposes that same ChatList
 * to a ChatPacketHandler.
 */
package com.lanvevo.core.net.api.impl.request.user;

import com.lanvevo.contact.sync.ContactSyncHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.client.service.api.remote.call.response.contact.ChatList;
import com.lanvevo.f.o.a.b.b.b.value.TypedText;
import com.lanvevo.params.uid.TuidStateParams;
import com.lanvevo.f.o.a.b.d.user.UserListParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/schusrn")
public final class SchoolUserRequest extends BaseLoggedInApi {

    /**
     * Shared by createResponse and buildRequest; fixed at construction.
     */
    private final TypedText request;

    public SchoolUserRequest(MessageListener messageListener, TypedText request) {
        super(messageListener);
        this.request = request;
	}

	@Override
	protected void createResponse() {
		this.response = new ChatList(this.request);
	}

    @Override
    protected void parseBody(String resultPayload) throws BankJsonException {
        // Fills the ChatList made in createResponse; if response holds another type the cast
        // throws.
        UserListParser.applyUserListItems(resultPayload, (ChatList) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage entity) {
        if (entity.isSuccess()) {
            // Casts entity, not this.response, so the entity passed in must itself be a ChatList.
            ContactSyncHandler.getInstance().handleGroupEvent((ChatList) entity);
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler chatPacketHandler) {
        chatPacketHandler.visit((ChatList) this.response);
    }

    public Task buildRequest() {
        return executeUnchecked(TuidStateParams.toTuidStateParams(this.request));
    }
}

/*
 * Issues a parameterless logged-in query, parses the reply into SearchResults through
 * UserEntryParser, then forwards that object to ProfileSettingsSync and to the ChatPacketHandler
 * given to handleEvent.
 */
package com.lanvevo.core.net.api.impl.request.user;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.client.service.api.remote.call.response.contact.SearchResults;
import com.lanvevo.f.o.a.b.d.user.UserEntryParser;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/getpri")
public final class PrivacyRequest extends BaseLoggedInApi {

    public PrivacyRequest(MessageListener messageListener) {
        super(messageListener);
	}

	@Override
	protected void createResponse() {
		// A fresh SearchResults with no seed value, as the request carries no input.
		this.response = new SearchResults();
	}

    @Override
    protected void parseBody(String resultPayload) throws BankJsonException {
        UserEntryParser.applyUserEntries(resultPayload, (SearchResults) this.response);
    }

    @Override
    protected void onResponseReady(BaseMessage entity) {
        // Dispatch is not gated on isSuccess; it receives the SearchResults built in
        // createResponse rather than the entity argument.
        ProfileSettingsSync.getInstance().dispatch((SearchResults) response);
    }

    @Override
    protected void handleEvent(ChatPacketHandler chatPacketHandler) {
        chatPacketHandler.visit((SearchResults) this.response);
    }

    public Task buildRequest() {
        return buildQuery();
    }
}

/*
 * Sends a parameterless logged-in query and keeps only a plain BaseMessage as its response, with
 * no body parsing or follow-up handling overridden here.
 */
package com.lanvevo.core.net.api.impl.request.user;

import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "yxuser/welcome")
public final class WelcomeRequest extends BaseLoggedInApi {

    public WelcomeRequest(MessageListener messageListener) {
        super(messageListener);
	}

	@Override
	protected void createResponse() {
		// A bare BaseMessage, as no typed result is parsed for this request.
		this.response = new BaseMessage();
	}

    public Task buildRequest() {
        return buildQuery();
    }
}

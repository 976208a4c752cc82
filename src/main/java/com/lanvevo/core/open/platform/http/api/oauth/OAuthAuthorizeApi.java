/*
 * Logged-in request under "oauth2/athrz" that authorizes an app. fetchAuthorize builds the body
 * from the stored AuthorizeRequest through ResponseCodeRequest.build and sends it on the checked
 * path. CodeParser fills the reply into an AccountCredentials. On success the app id is recorded
 * in the message facade, the same set the list API rebuilds and the revoke API removes from.
 */
package com.lanvevo.core.open.platform.http.api.oauth;

import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.b.b.accountbill.AuthorizeRequest;
import com.lanvevo.model.profile.AccountCredentials;
import com.lanvevo.f.o.a.b.d.misc.CodeParser;
import com.lanvevo.request.client.ResponseCodeRequest;
import com.lanvevo.f.sync.MessageFacade;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("oauth2/athrz")
public final class OAuthAuthorizeApi extends BaseLoggedInApi {
    /**
     * Used twice: to build the request body and, after success, to supply the app id to record.
     */
    private final AuthorizeRequest authorizeRequest;

    public OAuthAuthorizeApi(MessageListener listener, AuthorizeRequest authorizeRequest) {
        super(listener);
        this.authorizeRequest = authorizeRequest;
    }

    public Task fetchAuthorize() {
        // Goes through the login and token checks, so a logged-out user gets a -2 result and
        // nothing is recorded.
        return setListener(ResponseCodeRequest.build(authorizeRequest));
    }

    @Override
    protected void createResponse() {
        response = new AccountCredentials();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // The cast relies on createResponse having made an AccountCredentials.
        CodeParser.parseCode(body, (AccountCredentials) response);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // After a successful authorize, the config entry keyed by the app id is added; a null
        // request skips this step.
        if (message.isSuccess()) {
            if (authorizeRequest != null) {
                MessageFacade.getInstance().addAuthAppId(authorizeRequest.getAppId());
            }
        }
    }
}

/*
 * Logged-in request under "oauth2/cnclathrz" that revokes an app's authorization. fetchRevoke
 * builds the body from the stored key object through ClientIdRequest.build and sends it on the
 * checked path. The class defines no response type or parser of its own. On success it removes the
 * key from the message facade's set of authorized app ids.
 */
package com.lanvevo.core.open.platform.http.api.oauth;

import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.b.b.accountbill.AccountBillKey;
import com.lanvevo.request.client.ClientIdRequest;
import com.lanvevo.f.sync.MessageFacade;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("oauth2/cnclathrz")
public final class OAuthRevokeApi extends BaseLoggedInApi {
    private final AccountBillKey revokeRequest;

    public OAuthRevokeApi(MessageListener listener, AccountBillKey revokeRequest) {
        super(listener);
        this.revokeRequest = revokeRequest;
    }

    public Task fetchRevoke() {
        // Goes through setListener, so a failed login or token check produces a -2 or -3 result
        // and leaves the id set unchanged.
        return setListener(ClientIdRequest.build(revokeRequest));
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // Uses removeAuthAppId, whereas the authorize and list APIs use addAuthAppId, for
        // the entry keyed by the app id.
        if (message.isSuccess()) {
            if (revokeRequest != null) {
                MessageFacade.getInstance().removeAuthAppId(revokeRequest.getKey());
            }
        }
    }
}

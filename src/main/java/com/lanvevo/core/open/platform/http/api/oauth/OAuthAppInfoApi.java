/*
 * Logged-in request under the "oauth2/appinfo" tag. fetchAppInfo turns the stored request object
 * into a JSON body through ClientInfoRequest.build and sends it on the checked path, with its
 * login and token checks. The reply goes into a ProfileInfo that AppInfoParser fills.
 */
package com.lanvevo.core.open.platform.http.api.oauth;

import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.b.b.accountbill.AccountBillItem;
import com.lanvevo.model.profile.ProfileInfo;
import com.lanvevo.f.o.a.b.d.misc.AppInfoParser;
import com.lanvevo.request.client.ClientInfoRequest;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("oauth2/appinfo")
public final class OAuthAppInfoApi extends BaseLoggedInApi {
    /**
     * Read only when fetchAppInfo builds the body; the constructor does not check it for null.
     */
    private final AccountBillItem appInfoRequest;

    public OAuthAppInfoApi(MessageListener listener, AccountBillItem appInfoRequest) {
        super(listener);
        this.appInfoRequest = appInfoRequest;
    }

    public Task fetchAppInfo() {
        return setListener(ClientInfoRequest.build(appInfoRequest));
    }

    @Override
    protected void createResponse() {
        response = new ProfileInfo();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // The cast relies on createResponse having made a ProfileInfo before parsing.
        AppInfoParser.parseAppInfo(body, (ProfileInfo) response);
    }
}

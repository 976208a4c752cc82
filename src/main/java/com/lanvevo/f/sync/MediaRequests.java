/*
 * Exposes four app-authorization calls (app info, app list, authorize and revoke) through one
 * instance that is created when the class loads. Each method builds a new API object from the
 * listener and its argument, then returns the Task from that object's fetch method, so results go
 * to the given listener.
 */
package com.lanvevo.f.sync;

import com.lanvevo.core.open.platform.http.api.oauth.OAuthAppInfoApi;
import com.lanvevo.core.open.platform.http.api.oauth.OAuthAppListApi;
import com.lanvevo.core.open.platform.http.api.oauth.OAuthAuthorizeApi;
import com.lanvevo.core.open.platform.http.api.oauth.OAuthRevokeApi;
import com.lanvevo.f.o.a.b.b.b.accountbill.AccountBillItem;
import com.lanvevo.f.o.a.b.b.b.accountbill.AccountBillKey;
import com.lanvevo.f.o.a.b.b.b.accountbill.AuthorizeRequest;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

public final class MediaRequests extends ClockBase {

    /**
     * Built eagerly at class load, unlike the holder-based instances beside it; the private
     * constructor leaves this as the only instance.
     */
    private static final MediaRequests INSTANCE = new MediaRequests();

    public static MediaRequests getInstance() {
        return INSTANCE;
    }

    private MediaRequests() {

    }

    /**
     * The argument order flips here: the listener comes last in this method but first in the API
     * constructor.
     */
    public Task getAppInfo(AccountBillItem appInfoRequest, MessageListener loadListener) {
        return new OAuthAppInfoApi(loadListener,appInfoRequest).fetchAppInfo();
    }

    public Task getAppList(MessageListener loadListener) {
        return new OAuthAppListApi(loadListener).fetchAppList();
    }

    public Task authorize(AuthorizeRequest authorizeRequest,MessageListener loadListener) {
        return new OAuthAuthorizeApi(loadListener,authorizeRequest).fetchAuthorize();
    }

    public Task revoke(AccountBillKey revokeRequest,MessageListener loadListener) {
        return new OAuthRevokeApi(loadListener,revokeRequest).fetchRevoke();
    }
}

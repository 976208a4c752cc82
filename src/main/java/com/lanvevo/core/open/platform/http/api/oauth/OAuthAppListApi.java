/*
 * Logged-in request under "oauth2/applst" that fetches the list of authorized apps with an empty
 * body. It parses the reply into a ProfileList. On success it rebuilds the message facade's set of
 * authorized app ids from the titles of the returned items. The authorize and revoke APIs add to
 * and remove from the same set.
 */
package com.lanvevo.core.open.platform.http.api.oauth;

import com.google.common.collect.ImmutableList;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.model.profile.ProfileList;
import com.lanvevo.model.profile.ProfileList.ProfileItem;
import com.lanvevo.f.o.a.b.d.misc.ClientListParser;
import com.lanvevo.f.sync.MessageFacade;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("oauth2/applst")
public final class OAuthAppListApi extends BaseLoggedInApi {

    public OAuthAppListApi(MessageListener listener) {
        super(listener);
    }

    public Task fetchAppList() {
        // buildQuery sends an empty bundle through setListener, so the login and token checks
        // still apply.
        return buildQuery();
    }

    @Override
    protected void createResponse() {
        response = new ProfileList();
    }

    @Override
    protected void parseBody(String body) throws BankJsonException {
        // Fills the ProfileList made by createResponse; the cast depends on that override.
        ClientListParser.parseClientList(body, (ProfileList) response);
    }

    /**
     * clearAuthAppIds runs before the loop, so a successful response with no items still leaves the
     * config cleared. A failed response leaves it unchanged.
     */
    @Override
    protected void onResponseReady(BaseMessage message) {
        if (message.isSuccess()) {
            // The message is the ProfileList made by createResponse, so the cast holds for replies
            // to this request.
            ImmutableList<ProfileItem> items = ((ProfileList) message).getItems();
            MessageFacade.getInstance().clearAuthAppIds();
            // Guards against a null list; an empty list skips the loop as well.
            if (items != null && items.size() > 0) {
                for (ProfileItem item : items) {
                    // Each item's title is stored as the app id, so duplicate titles add the same
                    // id again.
                    MessageFacade.getInstance().addAuthAppId(item.getTitle());
                }
            }
        }
    }
}

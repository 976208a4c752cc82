package com.lanvevo.core.net.api.rpc.task.contact;

import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.util.Task;

/**
 * Asks for the member list, with an empty body; the reply reaches the listener as a plain
 * BaseMessage (GroupManager.createMemberListTask). The code names no tag for this request, so it
 * carries no ModuleTag.
 */
public final class MemberListRequest extends BaseLoggedInApi {

    public MemberListRequest(final MessageListener listener) {
        super(listener);
    }

    public Task buildRequest() {
        return setListener(ModelFactory.newBundle());
    }
}

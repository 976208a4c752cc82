package com.lanvevo.core.protocol.api.request.task.relation;

import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.protocol.api.request.body.param.relation.FriendRequestParam;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.util.Task;

/**
 * Sends a friend request. The code names no path (ModuleTag) for this request, so it carries none;
 * the body's keys are the param's field names, as no parser or comment names them.
 */
public final class FriendRequestTask extends BaseLoggedInApi {

    private final FriendRequestParam param;

    public FriendRequestTask(MessageListener listener, FriendRequestParam param) {
        super(listener);
        this.param = param;
    }

    public Task send() {
        return setListener(new ModelBuilder().put("userId", param.getUserId()).put("token", param.getToken())
                .put("message", param.getMessage()).getBundle());
    }
}

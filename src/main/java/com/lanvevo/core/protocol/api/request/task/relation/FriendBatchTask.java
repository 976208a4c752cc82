package com.lanvevo.core.protocol.api.request.task.relation;

import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.core.protocol.api.request.body.param.relation.FriendBatchParam;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.util.Task;

/**
 * Sends one friend request to several ids. The code names no path (ModuleTag) for this request,
 * so it carries none; the body's keys are the param's field names, as nothing names them.
 */
public final class FriendBatchTask extends BaseLoggedInApi {

    private final FriendBatchParam param;

    public FriendBatchTask(MessageListener listener, FriendBatchParam param) {
        super(listener);
        this.param = param;
    }

    public Task sendBatch() {
        JsonArray destIds = new JsonArray();
        for (String id : param.getDestIds()) {
            destIds.add(id);
        }
        return setListener(new ModelBuilder().put("userId", param.getUserId()).put("destIds", destIds).getBundle());
    }
}

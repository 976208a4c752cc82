package com.lanvevo.core.protocol.api.request.body.param.relation;

import java.util.List;

/**
 * Body of a batch friend request: the user id and the ids it is sent to.
 */
public final class FriendBatchParam {

    private final long userId;
    private final List<String> destIds;

    public FriendBatchParam(long userId, List<String> destIds) {
        this.userId = userId;
        this.destIds = destIds;
    }

    public long getUserId() {
        return userId;
    }

    public List<String> getDestIds() {
        return destIds;
    }
}

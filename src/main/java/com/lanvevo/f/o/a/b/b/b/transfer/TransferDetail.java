/*
 * Immutable id, friend-request action and memo string, fixed at construction with no null checks
 * on the action or memo. The getters return the stored references unchanged.
 */
package com.lanvevo.f.o.a.b.b.b.transfer;

import com.lanvevo.enums.friend.FriendRequestEnums.FriendRequestAction;

public final class TransferDetail {
    private final long id;
    private final FriendRequestAction action;
    private final String memo;

    public TransferDetail(long id, FriendRequestAction action, String memo) {
        this.id = id;
        this.action = action;
        this.memo = memo;
    }

    public long getId() {
        return id;
    }

    public FriendRequestAction getAction() {
        return action;
    }

    public String getMemo() {
        return memo;
    }
}

package com.lanvevo.core.protocol.api.request.body.param.relation;

/**
 * Body of a friend request: the user asked, the current user's stored token and a message.
 */
public final class FriendRequestParam {

    private final long userId;
    private final String token;
    private final String message;

    public FriendRequestParam(long userId, String token, String message) {
        this.userId = userId;
        this.token = token;
        this.message = message;
    }

    public long getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }
}

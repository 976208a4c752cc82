package com.alsara.corefeatures.model.auth;

/**
 * Immutable signed value of one user: the user id, the time it was signed and the signature.
 */
public final class SignedPayload {

    private final long userId;
    private final long timestamp;
    private final String signedString;

    public SignedPayload(final long userId, final long timestamp, final String signedString) {
        this.userId = userId;
        this.timestamp = timestamp;
        this.signedString = signedString;
    }

    public long getUserId() {
        return userId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSignedString() {
        return signedString;
    }
}

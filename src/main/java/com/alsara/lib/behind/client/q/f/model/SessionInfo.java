/*
 * Immutable authentication result made of a code, a token and a timestamp. AuthHandler stores the
 * timestamp as the session nonce.
 */
package com.alsara.lib.behind.client.q.f.model;

public final class SessionInfo {
	private final int code;
    private final String token;
    private final long timestamp;

    public SessionInfo(final int code, final String token, final long timestamp) {
        this.code = code;
        this.token = token;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

	public int getCode() {
		return code;
	}

	/**
	 * Only strictly positive timestamps count, so 0 or any negative value returns false.
	 */
	public boolean hasTimestamp() {
		return 0L < getTimestamp();
	}
}

package com.lanvevo.f.o.a.b.b.b.entity;

/**
 * Immutable holder for one token string.
 */
public final class TokenHolder {
    private final String token;

    public TokenHolder(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /** The token read as the name it carries, as getToken. */
    public String getName() {
        return token;
    }
}

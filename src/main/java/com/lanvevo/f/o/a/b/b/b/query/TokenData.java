/*
 * Immutable holder of one token string, stored as passed, null included.
 */
package com.lanvevo.f.o.a.b.b.b.query;

public final class TokenData {
    private final String token;

    public TokenData(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

/*
 * Read-only holder for a single token string, kept as passed, including null.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet;

public class AuthToken {
    private final String token;

    public AuthToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}

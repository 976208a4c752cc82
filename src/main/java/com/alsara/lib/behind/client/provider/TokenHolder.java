/*
 * Process-wide holder of the current TokenSource. getToken asks that source on each call instead
 * of storing the token itself.
 */
package com.alsara.lib.behind.client.provider;

import com.alsara.lib.behind.client.provider.codec.TokenSource;

public final class TokenHolder {
    private TokenSource token;

    private TokenHolder() {
    }

    public static TokenHolder getInstance() {
        return Holder.INSTANCE;
    }

    public String getToken() {
        // With no source set, this returns an empty string rather than null.
        return (token == null) ? "" : token.getToken();
    }

    public boolean hasToken() {
        return token != null;
    }

    public void setToken(TokenSource pToken) {
        token = pToken;
    }

    private static class Holder {
        /**
         * Created when Holder is first loaded, which happens on the first getInstance call.
         */
        public static final TokenHolder INSTANCE = new TokenHolder();
    }

}

package com.lanvevo.f.o.a.b.b.b.entity;

/**
 * Token wrapper with value equality on the token.
 */
public final class TokenKey {
    private final String token;

    public TokenKey(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * hashCode is overridden to match equals, so equal instances hash the same in hash-based
     * collections.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TokenKey thatToken = (TokenKey) o;

        // a null token never equals another instance
        return token != null
                && token.equals(thatToken.token);
    }

    @Override
    public int hashCode() {
        return token != null ? token.hashCode() : 0;
    }
}

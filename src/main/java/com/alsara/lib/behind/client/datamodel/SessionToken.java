package com.alsara.lib.behind.client.datamodel;

/**
 * The body text of an HTTP reply, as handed to the request that sent it.
 */
public class SessionToken {

    private final String value;

    public SessionToken(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

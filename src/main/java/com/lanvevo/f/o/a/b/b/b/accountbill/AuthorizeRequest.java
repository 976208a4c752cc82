package com.lanvevo.f.o.a.b.b.b.accountbill;

/**
 * OAuth authorize request of an app: its client id, the scope asked for and the state echoed back.
 */
public final class AuthorizeRequest {
    private final String clientId;
    private final String scope;
    private final String state;

    public AuthorizeRequest(String clientId, String scope, String state) {
        this.clientId = clientId;
        this.scope = scope;
        this.state = state;
    }

    public String getClientId() {
        return clientId;
    }

    /** The app asking for authorization, which is the client id. */
    public String getAppId() {
        return clientId;
    }

    public String getScope() {
        return scope;
    }

    public String getState() {
        return state;
    }
}

package com.lanvevo.core.open.platform.http.model.request.wallet;

public final class Nickname {
    private final String accountId;

    /**
     * Only the account id is stored; token is accepted and dropped.
     */
    public Nickname(String accountId, String token) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}

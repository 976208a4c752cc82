/*
 * Immutable holder of an account id, the password to check and a user id, fixed at construction.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * Pay password check for an account.
 */
public class PasswordParams {
    private final String accountId;
    private final String password;
    private final String userId;

    /**
     * All three arguments are Strings, so a swapped order still compiles; pass account, password,
     * then user.
     */
    public PasswordParams(String accountId, String password, String userId) {
        this.accountId = accountId;
        this.password = password;
        this.userId = userId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getPassword() {
        return password;
    }

    public String getUserId() {
        return userId;
    }
}

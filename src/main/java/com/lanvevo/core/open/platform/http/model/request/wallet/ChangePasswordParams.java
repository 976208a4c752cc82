/*
 * Immutable carrier for a pay password change: the account plus the old and new password strings,
 * fixed at construction and read back by getters.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * Pay password change: the old and the new (encrypted) password.
 */
public class ChangePasswordParams {
    private final String accountId;
    private final String oldPassword;
    /**
     * The new password; its getter is getPassword, so only the old one has a prefixed name.
     */
    private final String password;

    public ChangePasswordParams(String accountId, String oldPassword, String password) {
        this.accountId = accountId;
        this.oldPassword = oldPassword;
        this.password = password;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getPassword() {
        return password;
    }
}

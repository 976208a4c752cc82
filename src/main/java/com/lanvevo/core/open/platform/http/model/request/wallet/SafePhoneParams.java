/*
 * Immutable carrier for setting a pay password by phone code. It pairs the account and new
 * password with the received code and the phone that code was sent to.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * Pay password set with the code sent to the safe phone.
 */
public class SafePhoneParams {
    private final String accountId;
    private final String code;
    private final String safePhone;
    private final String password;

    /**
     * Four String arguments in the order account, code, phone, password; a swap still compiles, so
     * that order must be kept.
     */
    public SafePhoneParams(String accountId, String code, String safePhone, String password) {
        this.accountId = accountId;
        this.code = code;
        this.safePhone = safePhone;
        this.password = password;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCode() {
        return code;
    }

    public String getSafePhone() {
        return safePhone;
    }

    public String getPassword() {
        return password;
    }
}

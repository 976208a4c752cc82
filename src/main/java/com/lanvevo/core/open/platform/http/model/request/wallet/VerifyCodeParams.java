/*
 * Immutable pair of a user id and the code that user typed, both set at construction.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * Verify code entered by a user.
 */
public class VerifyCodeParams {
    private final String userId;
    private final String verifyCode;

    /**
     * Both arguments are Strings, with the user id first.
     */
    public VerifyCodeParams(String userId, String verifyCode) {
        this.userId = userId;
        this.verifyCode = verifyCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }
}

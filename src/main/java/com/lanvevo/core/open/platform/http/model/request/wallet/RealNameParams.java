/*
 * Immutable carrier of the four strings a real-name check needs: account, mobile number, holder
 * name and certificate number, set once and read through getters.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * Real-name verification of an account holder.
 */
public class RealNameParams {
    private final String accountId;
    private final String mobile;
    private final String userName;
    private final String certNo;

    /**
     * Takes mobile before userName; since all four are Strings, a mixed-up order compiles without
     * error.
     */
    public RealNameParams(String accountId, String mobile, String userName, String certNo) {
        this.accountId = accountId;
        this.mobile = mobile;
        this.userName = userName;
        this.certNo = certNo;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserName() {
        return userName;
    }

    public String getCertNo() {
        return certNo;
    }
}

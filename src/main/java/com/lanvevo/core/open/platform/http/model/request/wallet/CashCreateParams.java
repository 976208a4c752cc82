/*
 * Holds the fields of a cash withdrawal request. All of them except the verify code are fixed in
 * the constructor. The verify code is the one mutable field: callers build the object first and
 * call setVerifyCode afterwards, so getBiId returns null until then.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * Cash withdrawal of an account to a card. The verify code, when the user entered one, is sent as
 * "bi_id".
 */
public class CashCreateParams {
    private final String accountId;
    private final String deviceId;
    private final String deviceInfo;
    private final String deviceType;
    private final String userName;
    private final String userAccount;
    private final String platform;
    private final String password;
    /**
     * A long passed through as given; the class does no unit conversion or range check, so zero or
     * a negative value is kept unchanged.
     */
    private final long billPrice;
    private final String cardType;
    private final int cardId;
    /**
     * Neither final nor a constructor argument, so it stays null unless setVerifyCode is called;
     * null is how a request without an entered code is represented.
     */
    private String biId;

    public CashCreateParams(String accountId, String deviceId, String deviceInfo, String deviceType, String userName,
                            String userAccount, String platform, String password, long billPrice, String cardType, int cardId) {
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.deviceInfo = deviceInfo;
        this.deviceType = deviceType;
        this.userName = userName;
        this.userAccount = userAccount;
        this.platform = platform;
        this.password = password;
        this.billPrice = billPrice;
        this.cardType = cardType;
        this.cardId = cardId;
    }

    /**
     * Stores the code as biId; a later call replaces the earlier value.
     */
    public void setVerifyCode(String verifyCode) {
        this.biId = verifyCode;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPassword() {
        return password;
    }

    public long getBillPrice() {
        return billPrice;
    }

    public String getCardType() {
        return cardType;
    }

    /**
     * Returns the value setVerifyCode last stored, or null if it was never called.
     */
    public String getBiId() {
        return biId;
    }

    public int getCardId() {
        return cardId;
    }
}

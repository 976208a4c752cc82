/*
 * Immutable carrier for a card recharge request. It combines the account, amount, user number,
 * device details, platform, pay type and the card to charge, all fixed at construction.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * Recharge of an account from a bound card; the total is in cents.
 */
public class FreeTrialParams {
    private final String accountId;
    /**
     * An int count of cents: for example, 1500 stands for 15.00. As an int it tops out at
     * 2147483647 cents, and the class does no range check.
     */
    private final int totalFree;
    private final String userNo;
    private final String deviceId;
    private final String deviceInfo;
    private final String platform;
    private final String payType;
    private final String deviceType;
    /**
     * Numeric id of the bound card to charge, the same int form that CardQueryParams keeps.
     */
    private final int cardId;

    /**
     * Nine positional arguments, seven of them Strings; mixed-up strings still compile, so the
     * order must be matched exactly.
     */
    public FreeTrialParams(String accountId, int totalFree, String userNo, String deviceId, String deviceInfo, String platform, String payType, String deviceType, int cardId) {
        this.accountId = accountId;
        this.totalFree = totalFree;
        this.userNo = userNo;
        this.deviceId = deviceId;
        this.deviceInfo = deviceInfo;
        this.platform = platform;
        this.payType = payType;
        this.deviceType = deviceType;
        this.cardId = cardId;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getTotalFree() {
        return totalFree;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPayType() {
        return payType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getCardId() {
        return cardId;
    }
}

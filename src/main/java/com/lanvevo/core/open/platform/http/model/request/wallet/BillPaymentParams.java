/*
 * Carries the values of one bill payment request, fixed at construction and read back through
 * getters; nothing checks or changes them.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * Bill payment request: the bill, the SMS code and the card paying it.
 */
public class BillPaymentParams {
    private final String accountId;
    private final String billId;
    private final String smsCode;
    private final String deviceType;
    private final int cardId;

    /**
     * Four String parameters come in a row, so passing billId and smsCode in the wrong order would
     * still compile; every call must keep this order.
     */
    public BillPaymentParams(String accountId, String billId, String smsCode, String deviceType, int cardId) {
        this.accountId = accountId;
        this.billId = billId;
        this.smsCode = smsCode;
        this.deviceType = deviceType;
        this.cardId = cardId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getBillId() {
        return billId;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getCardId() {
        return cardId;
    }
}

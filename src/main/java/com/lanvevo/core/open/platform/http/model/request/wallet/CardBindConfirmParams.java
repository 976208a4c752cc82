/*
 * Carries the eleven values of one card-binding confirmation, set once in the constructor and read
 * through getters; no value is checked, trimmed or changed on the way.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * Bank card binding, confirmed with the SMS code sent for it.
 */
public class CardBindConfirmParams {
    private final String accountId;
    private final String certNo;
    private final String cardNo;
    private final String holderName;
    /**
     * Held as a String, so its format is whatever the caller passes; nothing here parses it.
     */
    private final String cardAvailableDate;
    private final String cvv2;
    private final String mobileNo;
    private final String smsCode;
    private final String bankCode;
    private final String bankName;
    /**
     * This is the only int value; every other value is a String.
     */
    private final int cardId;

    /**
     * Ten String parameters come before cardId, so swapping two of them, such as certNo and
     * cardNo, would still compile; callers must keep this order.
     */
    public CardBindConfirmParams(String accountId, String certNo, String cardNo, String holderName, String cardAvailableDate, String cvv2, String mobileNo, String smsCode, String bankCode, String bankName, int cardId) {
        this.accountId = accountId;
        this.certNo = certNo;
        this.cardNo = cardNo;
        this.holderName = holderName;
        this.cardAvailableDate = cardAvailableDate;
        this.cvv2 = cvv2;
        this.mobileNo = mobileNo;
        this.smsCode = smsCode;
        this.bankCode = bankCode;
        this.bankName = bankName;
        this.cardId = cardId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getCardAvailableDate() {
        return cardAvailableDate;
    }

    public String getCvv2() {
        return cvv2;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public int getCardId() {
        return cardId;
    }
}

/*
 * Immutable carrier of every value needed to bind a bank card. It is set once through a
 * nine-argument constructor and exposed only by getters, with no validation or formatting.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * Bank card to bind: holder, card and bank details.
 */
public class CreditCardParams {
    private final String accountId;
    private final String certNo;
    private final String cardNo;
    private final String holderName;
    /**
     * Card expiry kept as a plain string; the class imposes no format on it.
     */
    private final String cardAvailableDate;
    /**
     * Stored exactly as given, with no masking.
     */
    private final String cvv2;
    private final String mobileNo;
    private final String bankCode;
    private final String bankName;

    /**
     * All nine arguments are Strings, so their order is the only guard against mixing them up, for
     * example swapping cardNo and certNo. Callers must match the parameter order exactly.
     */
    public CreditCardParams(String accountId, String certNo, String cardNo, String holderName, String cardAvailableDate, String cvv2, String mobileNo, String bankCode, String bankName) {
        this.accountId = accountId;
        this.certNo = certNo;
        this.cardNo = cardNo;
        this.holderName = holderName;
        this.cardAvailableDate = cardAvailableDate;
        this.cvv2 = cvv2;
        this.mobileNo = mobileNo;
        this.bankCode = bankCode;
        this.bankName = bankName;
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

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }
}

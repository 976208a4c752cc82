/*
 * Mutable bean of eight string fields describing an account and bank details. Each field is null
 * until its setter is called. Setters store values without validation, and the class has no equals
 * or toString, so comparison is by identity.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet;

public class WalletRecord {

    /**
     * Nothing ties accountId to the other fields; callers must set the ones the request needs.
     */
    private String accountId;
    private String userAccount;
    private String cardType;
    private String userName;
    private String bankName;
    private String subBranch;
    /**
     * Stored as text, so leading zeros or signs in the number are kept as given.
     */
    private String telephone;
    /**
     * Plain string with no format check; it is stored alongside bankName, not derived from it.
     */
    private String bankCode;

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getSubBranch() {
        return subBranch;
    }

    public void setSubBranch(String subBranch) {
        this.subBranch = subBranch;
    }
}

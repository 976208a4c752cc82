/*
 * Immutable holder of the three values that pick out a bound card: the account, the numeric card
 * id and the card number, set once and only read back.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * Identifies one bound card of an account.
 */
public class CardQueryParams {
    private final String accountId;
    /**
     * An int, so it can never be absent; zero is stored like any other id.
     */
    private final int cardId;
    private final String cardNo;

    public CardQueryParams(String accountId, int cardId, String cardNo) {
        this.accountId = accountId;
        this.cardId = cardId;
        this.cardNo = cardNo;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getCardId() {
        return cardId;
    }

    public String getCardNo() {
        return cardNo;
    }
}

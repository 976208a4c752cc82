/*
 * Response message holding a list of wallet financial details plus a lastId string, both set
 * through setters. lastId has no getter, so toString is the only method here that shows it.
 */
package com.lanvevo.f.o.a.b.b.a.o.walletfinancial;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.List;

public final class WalletFinancialGetResponseData extends BaseMessage {
    private String lastId;
    private List<WalletFinancialDetail> details;

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public List<WalletFinancialDetail> getDetails() {
        return details;
    }

    /**
     * Stores the caller's list reference as it is, without copying it.
     */
    public void setDetails(List<WalletFinancialDetail> details) {
        this.details = details;
    }

    @Override
    public String toString() {
        return "WalletFinancialGetResponseData{" +
                "lastId='" + lastId + '\'' +
                ", details=" + details +
                '}';
    }
}

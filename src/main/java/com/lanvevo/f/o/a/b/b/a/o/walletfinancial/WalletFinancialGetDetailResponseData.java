/*
 * Wraps a single WalletFinancialDetail as a response message, and detail stays null until
 * setDetail runs.
 */
package com.lanvevo.f.o.a.b.b.a.o.walletfinancial;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class WalletFinancialGetDetailResponseData extends BaseMessage {
    private WalletFinancialDetail detail;

    public WalletFinancialDetail getDetail() {
        return detail;
    }

    public void setDetail(WalletFinancialDetail detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        // Embeds detail's own toString. WalletFinancialDetail does not override it, so the output
        // shows Object's default class-and-hash form.
        return "WalletFinancialGetDetailResponseData{" +
                "detail=" + detail +
                '}';
    }
}

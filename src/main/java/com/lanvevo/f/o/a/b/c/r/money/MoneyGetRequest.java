/*
 * Fetches a list of wallet money records. AccountHistoryParamsMapper turns the stored
 * WalletListRequest into the payload at buildQuery time, and RefundListParser fills the body into
 * a WalletFinancialGetResponseData. parseBody's cast matches the object that createResponse
 * builds, so the two must change together.
 */
package com.lanvevo.f.o.a.b.c.r.money;

import com.lanvevo.core.open.platform.http.model.request.wallet.financial.WalletListRequest;
import com.lanvevo.f.o.a.b.b.a.o.walletfinancial.WalletFinancialGetResponseData;
import com.lanvevo.core.protocol.api.client.parser.wallet.walletfinancial.RefundListParser;
import com.lanvevo.f.o.a.b.f.m.account.AccountHistoryParamsMapper;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.protocol.http.request.base.SimpleRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "wallet/api/client/v1/money/get")
public final class MoneyGetRequest extends SimpleRequest {

    /**
     * Stored as given and read only when buildQuery maps it.
     */
    private final WalletListRequest params;


    public MoneyGetRequest(MessageListener listener, WalletListRequest params) {
        super(listener);
        this.params = params;
    }


    public Task buildQuery() {
        return sendRequest(AccountHistoryParamsMapper.build(params));
    }


    @Override
    protected void createResponse() {
        this.response = new WalletFinancialGetResponseData();
    }


    @Override
    protected void parseBody(String data) throws BankJsonException {
        // Populates the existing response object in place; parse errors surface as
        // BankJsonException.
        RefundListParser.parse(data, (WalletFinancialGetResponseData) this.response);
    }
}

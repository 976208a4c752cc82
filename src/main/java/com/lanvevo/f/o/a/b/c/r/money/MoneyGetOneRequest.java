/*
 * Fetches one wallet money record. The stored WalletDetailRequest is turned into a payload by
 * AccountDetailParamsMapper when buildQuery runs, and the response body is filled into a
 * WalletFinancialGetDetailResponseData by WalletDetailParser. The cast in parseBody relies on
 * createResponse having made that same type.
 */
package com.lanvevo.f.o.a.b.c.r.money;

import com.lanvevo.core.open.platform.http.model.request.wallet.financial.WalletDetailRequest;
import com.lanvevo.f.o.a.b.b.a.o.walletfinancial.WalletFinancialGetDetailResponseData;
import com.lanvevo.core.server.api.http.parser.wallet.money.WalletDetailParser;
import com.lanvevo.f.o.a.b.f.m.account.AccountDetailParamsMapper;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.protocol.http.request.base.SimpleRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag(value = "wallet/api/client/v1/money/get_one")
public final class MoneyGetOneRequest extends SimpleRequest {

    /**
     * Kept by reference and mapped only inside buildQuery, so changes made to it before that call
     * are what get sent.
     */
    private final WalletDetailRequest params;

    public MoneyGetOneRequest(MessageListener listener, WalletDetailRequest params) {
        super(listener);
        this.params = params;
    }


    /**
     * Each call maps the params again and issues a new request, returning its Task.
     */
    public Task buildQuery() {
        return sendRequest(AccountDetailParamsMapper.build(params));
    }


    @Override
    protected void createResponse() {
        this.response = new WalletFinancialGetDetailResponseData();
    }


    @Override
    protected void parseBody(String data) throws BankJsonException {
        WalletDetailParser.parse(data, (WalletFinancialGetDetailResponseData) this.response);
    }
}

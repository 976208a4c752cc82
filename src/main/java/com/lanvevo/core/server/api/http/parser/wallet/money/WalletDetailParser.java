/*
 * Maps a wallet money-record JSON reply onto a WalletFinancialDetail, with one setter per field.
 * parse unwraps the reply text with parseData and stores the single detail on the response;
 * parseDetail does the field copying and can be fed any already parsed object, which is how list
 * rows reuse it.
 */
package com.lanvevo.core.server.api.http.parser.wallet.money;

import com.lanvevo.f.o.a.b.b.a.o.walletfinancial.WalletFinancialDetail;
import com.lanvevo.f.o.a.b.b.a.o.walletfinancial.WalletFinancialGetDetailResponseData;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Reads one money record. No keys for this reply are known in the tree: the model's field names are used as keys.
 */
public final class WalletDetailParser extends JsonHelper {

    /**
     * If parseData throws BankJsonException, setDetail is never reached and the response keeps
     * whatever detail it held before.
     */
    public static void parse(String data, WalletFinancialGetDetailResponseData response) throws BankJsonException {
        response.setDetail(parseDetail(parseData(data)));
    }

    /**
     * Also read by the list parser for each of its rows.
     */
    public static WalletFinancialDetail parseDetail(JsonObject object) {
        // A new detail is built on each call, so every list row gets its own object.
        final WalletFinancialDetail detail = new WalletFinancialDetail();
        detail.setDetailId(getString(object, "detailId"));
        detail.setDetailNo(getString(object, "detailNo"));
        // Money fields such as amount, balance, fee, tax and balanceAfter are read as longs, and
        // the times are read as longs too.
        detail.setAmount(getLong(object, "amount"));
        detail.setBalance(getLong(object, "balance"));
        detail.setCreateTime(getLong(object, "createTime"));
        detail.setRemark(getString(object, "remark"));
        detail.setFee(getLong(object, "fee"));
        detail.setTax(getLong(object, "tax"));
        detail.setBalanceAfter(getLong(object, "balanceAfter"));
        detail.setCounterparty(getString(object, "counterparty"));
        detail.setCounterpartyName(getString(object, "counterpartyName"));
        detail.setChannel(getString(object, "channel"));
        detail.setOrderNo(getString(object, "orderNo"));
        detail.setPayNo(getString(object, "payNo"));
        detail.setBankName(getString(object, "bankName"));
        detail.setFinishTime(getLong(object, "finishTime"));
        detail.setUpdateTime(getLong(object, "updateTime"));
        // status is an int code; statusText and statusDesc are read as separate strings and are
        // not derived from it.
        detail.setStatus(getInt(object, "status"));
        detail.setStatusText(getString(object, "statusText"));
        detail.setStatusDesc(getString(object, "statusDesc"));
        detail.setNote(getString(object, "note"));
        detail.setExtra(getString(object, "extra"));
        detail.setVirtualAccount(getString(object, "virtualAccount"));
        return detail;
    }
}

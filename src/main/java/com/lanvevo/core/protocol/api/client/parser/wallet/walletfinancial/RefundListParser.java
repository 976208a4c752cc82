/*
 * Fills a WalletFinancialGetResponseData from a JSON reply. It parses the text and turns each
 * entry of the details array into a WalletFinancialDetail through WalletDetailParser.parseDetail.
 * It then stores the list and the paging id on the response.
 */
package com.lanvevo.core.protocol.api.client.parser.wallet.walletfinancial;

import com.lanvevo.core.server.api.http.parser.wallet.money.WalletDetailParser;
import com.lanvevo.f.o.a.b.b.a.o.walletfinancial.WalletFinancialDetail;
import com.lanvevo.f.o.a.b.b.a.o.walletfinancial.WalletFinancialGetResponseData;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one page of money records. No keys for this reply are known in the tree: the model's field names are used as keys.
 */
public final class RefundListParser extends JsonHelper {

    /**
     * Static and stateless; results go only into the passed response, and a BankJsonException
     * propagates to the caller.
     */
    public static void parse(String data, WalletFinancialGetResponseData response) throws BankJsonException {
        final JsonObject object = parseData(data);
        final JsonArray array = getBundleArray(object, "details");
        final List<WalletFinancialDetail> details = new ArrayList<>();
        // Keeps the array's order; an empty array gives an empty list, not null.
        for (int i = 0; i < array.size(); i++) {
            details.add(WalletDetailParser.parseDetail(getBundleAt(array, i)));
        }
        // Both setters run only after every detail has parsed and lastId has been read, so a
        // failure partway leaves the response untouched.
        response.setLastId(getString(object, "lastId"));
        response.setDetails(details);
    }
}

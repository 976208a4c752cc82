/*
 * Copies "bi_id" and "r_code" from a reply's data object onto a CashCreateResponse, calling
 * getString on the JsonObject directly, with no fallback value for either key.
 */
package com.lanvevo.f.o.a.b.d.wallet;

import com.lanvevo.wallet.response.CashCreateResponse;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public class OrderResultParser extends JsonHelper {
    public static void loadOrderResult(String data, CashCreateResponse state) throws BankJsonException {
        JsonObject jsonObject = JsonHelper.parse(data);
        JsonObject jsonOrderResult = getDataObject(jsonObject);
        state.setBiId(jsonOrderResult.getString("bi_id"));
        state.setResultCode(jsonOrderResult.getString("r_code"));

    }
}

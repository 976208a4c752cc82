/*
 * Reads eight values from a reply's data object as strings and stores them on an IntFieldsData.
 * Seven are converted with Integer.valueOf, and "feeRate" alone is kept as text.
 */
package com.lanvevo.f.o.a.b.d.wallet;

import com.lanvevo.wallet.response.IntFieldsData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public class WalletFeeParser extends JsonHelper {
    public static void loadWalletFee(String data, IntFieldsData state) throws BankJsonException {
        JsonObject jsonObject = JsonHelper.parse(data);
        JsonObject jsonWalletFee = getDataObject(jsonObject);
        // Integer.valueOf throws the unchecked NumberFormatException for text such as "1.5" or "",
        // so such a value stops the method after the earlier setters have run; "15" becomes 15.
        state.setStatus(Integer.valueOf(jsonWalletFee.getString("fee")));
        state.setName(jsonWalletFee.getString("feeRate"));
        // Keys land on unrelated setter names: "fee" to setStatus, "perCashFee" to setPage,
        // "surplusNum" to setSize, "dayCashTimes" to setTotal, "dayCashUp" to setOffset,
        // "yearFreeChargeAmount" to setLimit, "totalChargeAmount" to setMaxRetry.
        state.setPage(Integer.valueOf(jsonWalletFee.getString("perCashFee")));
        state.setSize(Integer.valueOf(jsonWalletFee.getString("surplusNum")));
        state.setTotal(Integer.valueOf(jsonWalletFee.getString("dayCashTimes")));
        state.setOffset(Integer.valueOf(jsonWalletFee.getString("dayCashUp")));
        state.setLimit(Integer.valueOf(jsonWalletFee.getString("yearFreeChargeAmount")));
        state.setMaxRetry(Integer.valueOf(jsonWalletFee.getString("totalChargeAmount")));

    }
}

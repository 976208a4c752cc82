/*
 * Stores the data object's "code" and "msg" strings as the first and second values of a PairData,
 * each falling back to an empty string when absent.
 */
package com.lanvevo.f.o.a.b.d.wallet;

import com.lanvevo.wallet.response.PairData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public class ResultCodeParser extends JsonHelper {
    public static void loadResultCode(String data, PairData state) throws BankJsonException {
        JsonObject jsonObject = JsonHelper.parse(data);
        JsonObject jsonCodeInfo = getDataObject(jsonObject);
        state.setFirst(JsonHelper.getStringOr(jsonCodeInfo, "code", ""));
        state.setSecond(JsonHelper.getStringOr(jsonCodeInfo, "msg", ""));
    }

}

/*
 * Reads "card_id" from a reply's data object into the count of a CountData, using 0 when the key
 * is absent; no other field of the state is touched.
 */
package com.lanvevo.f.o.a.b.d.wallet;

import com.lanvevo.wallet.response.CountData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public class CardIdParser extends JsonHelper {
    public static void loadCardId(String data, CountData state) throws BankJsonException {
        JsonObject jsonObject = JsonHelper.parse(data);
        JsonObject jsonCardId = getDataObject(jsonObject);
        int cardId = getIntOrZero(jsonCardId,"card_id");
        state.setCount(cardId);
    }
}

package com.lanvevo.f.o.a.b.d.wallet;

import com.lanvevo.wallet.response.TextData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public class PayUrlParser extends JsonHelper {
    /**
     * Stores "pay_url" as the state's text, without any check of its form. A refused order's reply
     * has none, and keeps its own result code.
     */
    public static void loadPayUrl(String data, TextData state) throws BankJsonException {
        JsonObject jsonObject = JsonHelper.parse(data);
        JsonObject jsonPayUrl = getDataObject(jsonObject);
        String pay_url = getStringOr(jsonPayUrl, "pay_url", "");
        state.setText(pay_url);
    }

}

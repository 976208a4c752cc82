/*
 * Reads the "cl" object inside a reply's data object and stores its "account_id" as the code and
 * its "uid" as the label of a NamedValueData, both as strings that fall back to empty.
 */
package com.lanvevo.f.o.a.b.d.wallet;

import com.lanvevo.wallet.response.NamedValueData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public class ClientInfoParser extends JsonHelper {
    public static void loadClientInfo(String data, NamedValueData state) throws BankJsonException {
        JsonObject jsonObject = JsonHelper.parse(data);
        JsonObject jsonClientInfo = getDataObject(jsonObject);
        JsonObject jsonNickName = getBundle(jsonClientInfo,"cl");
        state.setCode(getStringOr(jsonNickName, "account_id", ""));
        state.setLabel(getStringOr(jsonNickName, "uid", ""));
    }

}

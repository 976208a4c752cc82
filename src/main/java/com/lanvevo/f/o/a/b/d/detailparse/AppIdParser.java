/*
 * Reads the app_id string from the data object of a JSON response and sets it on the given holder;
 * nothing here catches BankJsonException, so any parse failure reaches the caller and the holder
 * keeps its old app id.
 */
package com.lanvevo.f.o.a.b.d.detailparse;

import com.lanvevo.gameinfo.response.GameIdByQrCodeData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class AppIdParser extends JsonHelper {

    public static void loadAppId(String jsonStr, final GameIdByQrCodeData resp)throws BankJsonException {
        JsonObject dataObj= getDataObject(parse(jsonStr));
        resp.setAppId(getString(dataObj,"app_id"));
    }

}

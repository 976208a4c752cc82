/*
 * Accepts a JSON string and an EmptyResponseData holder but reads nothing, so the holder keeps its
 * initial state and nothing is ever thrown.
 */
package com.lanvevo.f.o.a.b.d.detailparse;

import com.lanvevo.gameinfo.response.EmptyResponseData;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class PlaceholderParser extends JsonHelper {

    public static void loadPlaceholder(String jsonStr, final EmptyResponseData resp)throws BankJsonException {
        // Nothing is read from this response.
    }

}

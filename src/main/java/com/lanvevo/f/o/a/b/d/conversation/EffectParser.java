/*
 * Copies the "et" value of the response data, read through getLongOrNull, into the holder's
 * last-read id. The data object comes from parseData rather than getDataObject(parse(...)).
 */
package com.lanvevo.f.o.a.b.d.conversation;

import com.lanvevo.client.service.api.remote.call.response.chat.LastReadHolder;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public class EffectParser extends JsonHelper {

    public static void applyEffects(final String json, final LastReadHolder effectMessageHolder) throws BankJsonException {
        effectMessageHolder.setLastReadId(getLongOrNull(parseData(json), "et"));
    }
}

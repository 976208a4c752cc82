/*
 * Accepts a response string and a ContactAddHolder but reads nothing from the data and leaves the
 * holder unchanged.
 */
package com.lanvevo.chat.parse.group;

import com.lanvevo.f.o.a.b.b.a.d.ContactAddHolder;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class NoOpParser extends JsonHelper {

    public static void parseInto(String data, ContactAddHolder result) throws BankJsonException {
        // do nothing
    }

}

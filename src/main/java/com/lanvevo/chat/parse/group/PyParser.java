/*
 * Unwraps the data object of a response and copies its "py" string into the holder's title and its
 * "pys" string into the holder's keyword.
 */
package com.lanvevo.chat.parse.group;

import com.lanvevo.f.o.a.b.b.a.d.ContactSearchHolder;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class PyParser extends JsonHelper {

    public static void parseInto(String data, ContactSearchHolder result) throws BankJsonException {
        JsonObject object = getDataObject(parse(data));
        result.setTitle(getString(object, "py"));
        result.setKeyword(getString(object, "pys"));
    }

}

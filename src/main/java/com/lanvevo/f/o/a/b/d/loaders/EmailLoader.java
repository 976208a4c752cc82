/*
 * Reads the "eml" string from the response's data object and stores it as the content of a
 * DraftContent; nothing else in the response is used.
 */
package com.lanvevo.f.o.a.b.d.loaders;

import com.lanvevo.f.o.a.b.b.a.state.DraftContent;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class EmailLoader extends JsonHelper
{
    public static void load(final String raw, final DraftContent content) throws BankJsonException
    {
        final JsonObject container = parse(raw);
        final JsonObject body = getDataObject(container);
        final String eml = getString(body, "eml");
        content.setContent(eml);
    }
}

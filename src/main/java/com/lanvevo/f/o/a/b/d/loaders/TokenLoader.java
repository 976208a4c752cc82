/*
 * Copies three fields of the response's data object onto a RangeInfo: "et" as the start, "turl" as
 * the name and "rt" as the end; nothing is checked or derived.
 */
package com.lanvevo.f.o.a.b.d.loaders;

import com.lanvevo.f.o.a.b.b.a.state.RangeInfo;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class TokenLoader extends JsonHelper
{
    public static void load(final String raw, final RangeInfo info) throws BankJsonException
    {
        final JsonObject container = parse(raw);
        final JsonObject body = getDataObject(container);

        info.setStart(getLong(body, "et"));
        info.setName(getString(body, "turl"));
        info.setEnd(getLong(body, "rt"));
    }
}

/*
 * Copies three strings from the response's data object onto a ContactDetails: "number" becomes the
 * name, "verify" the phone and "alp" the email.
 */
package com.lanvevo.f.o.a.b.d.loaders;

import com.lanvevo.f.o.a.b.b.a.state.ContactDetails;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class VerifyInfoLoader extends JsonHelper
{
    public static void load(final String raw, final ContactDetails details) throws BankJsonException
    {
        final JsonObject container = parse(raw);
        final JsonObject body = getDataObject(container);
        fill(body, details);
    }

    private static void fill(final JsonObject body, final ContactDetails details)
    {
        // All three values are read before any setter runs, so if a read throws, details has not
        // been touched.
        final String verify = getString(body, "verify");
        final String number = getString(body, "number");
        final String alp = getString(body, "alp");
        details.setName(number);
        details.setPhone(verify);
        details.setEmail(alp);
    }
}

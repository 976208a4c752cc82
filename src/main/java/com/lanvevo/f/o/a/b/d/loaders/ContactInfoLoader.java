/*
 * Reads the "msg" object nested in the response's data object and copies its mobile and email
 * strings onto a ProfileInfo, with the empty string as the default for either one.
 */
package com.lanvevo.f.o.a.b.d.loaders;

import com.lanvevo.f.o.a.b.b.a.state.ProfileInfo;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class ContactInfoLoader extends JsonHelper
{
    public static void load(final String raw, final ProfileInfo profile) throws BankJsonException
    {
        final JsonObject container = parse(raw);
        final JsonObject body = getDataObject(container);
        // The contact fields sit one level deeper than in the other loaders, under "msg".
        final JsonObject msg = getBundle(body, "msg");
        fillContact(msg, profile);
    }

    private static void fillContact(final JsonObject msg, final ProfileInfo profile)
    {
        final String mobile = getStringOr(msg, "mobile", "");
        final String email = getStringOr(msg, "email", "");
        // The mobile number goes into phone and the email into email; swapping these
        // changes what the profile shows.
        profile.setPhone(mobile);
        profile.setEmail(email);
    }
}

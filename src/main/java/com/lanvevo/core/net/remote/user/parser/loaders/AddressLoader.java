package com.lanvevo.core.net.remote.user.parser.loaders;

import com.lanvevo.f.o.a.b.b.a.state.AddressDetails;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

/**
 * Reads the "yxvir/bcode" reply into AddressDetails. No keys for this reply are known in the
 * tree: AddressDetails' field names are used as keys.
 */
public final class AddressLoader extends JsonHelper {

    public static void load(final String raw, final AddressDetails details) throws BankJsonException {
        final JsonObject body = parseData(raw);
        details.setCountryCode(getString(body, "countryCode"));
        details.setNumber(getString(body, "number"));
        details.setAuthCode(getString(body, "authCode"));
    }
}

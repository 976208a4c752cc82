/*
 * Converts a SignedPayload, made of a user id, a timestamp and a signed string, to and from a JSON
 * string through a single bundle.
 */
package com.lanvevo.f.d.g.c.signed;

import com.alsara.corefeatures.model.auth.SignedPayload;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class SignedPayloadCodec extends BundleCodec {
    /**
     * Throws BankJsonException when the text does not parse as a bundle. Otherwise it reads the
     * two longs and then the signature under sign, and passes them to the constructor in that
     * order.
     */
    public static SignedPayload parse(String encoded) throws BankJsonException {
        JsonObject bundle = parseBundle(encoded);
        long userId = getLong(bundle, "");
        long timestamp = getLong(bundle, "");
        String signedString = getString(bundle, "sign");
        return new SignedPayload(userId, timestamp, signedString);
    }

    /**
     * Writes the same three fields in the order parse reads them and returns the bundle's text.
     */
    public static String serialize(SignedPayload payload) {
        return new ModelBuilder().put("", payload.getUserId())
                .put("", payload.getTimestamp())
                .put("sign", payload.getSignedString())
                .getBundle().toString();
    }
}

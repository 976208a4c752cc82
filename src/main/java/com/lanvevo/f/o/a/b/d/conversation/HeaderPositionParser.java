/*
 * Parses the JSON string, unwraps its data object and writes two booleans onto the caller's
 * NotificationSettings in place, with no return value. The method does no other work, so any extra
 * setting must be read here from the same data object.
 */
package com.lanvevo.f.o.a.b.d.conversation;

import com.lanvevo.client.service.api.remote.call.response.chat.NotificationSettings;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class HeaderPositionParser extends JsonHelper {

    /**
     * Reads the same "hp" and "hr" keys as HeaderParser into the same had-password and registered
     * flags.
     */
    public static void applyHeaderPositions(final String json, final NotificationSettings settings) throws BankJsonException {
        final JsonObject jsonObject = getDataObject(parse(json));
        final boolean hadPassword = getBoolean(jsonObject, "hp");
        settings.setHadPassword(hadPassword);
        final boolean registered = getBoolean(jsonObject, "hr");
        settings.setRegistered(registered);
    }
}

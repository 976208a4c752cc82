/*
 * Parses a response's data object and copies five boolean keys onto a ChatPreferences instance.
 * The mapping is by setter, not by the local variable names: "hp" goes to had-password, "hr" to
 * registered, "hl" to logged-in-before, "is" to archived and "hb" to hidden. Nothing is returned;
 * the caller's object is changed in place.
 */
package com.lanvevo.f.o.a.b.d.conversation;

import com.lanvevo.client.service.api.remote.call.response.chat.ChatPreferences;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class HeaderParser extends JsonHelper {

    public static void applyHeaderFields(final String json, final ChatPreferences chatPreferences) throws BankJsonException {
        final JsonObject jsonObject = getDataObject(parse(json));
        final boolean pinned = getBoolean(jsonObject, "hp");
        chatPreferences.setHadPassword(pinned);
        final boolean read = getBoolean(jsonObject, "hr");
        chatPreferences.setRegistered(read);
        final boolean muted = getBoolean(jsonObject, "hl");
        chatPreferences.setLoggedInBefore(muted);
        final boolean archived = getBoolean(jsonObject, "is");
        chatPreferences.setArchived(archived);
        final boolean hidden = getBoolean(jsonObject, "hb");
        chatPreferences.setHidden(hidden);
    }
}

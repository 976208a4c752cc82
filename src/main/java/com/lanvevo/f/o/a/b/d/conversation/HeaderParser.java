package com.lanvevo.f.o.a.b.d.conversation;

import com.lanvevo.client.service.api.remote.call.response.chat.ChatPreferences;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class HeaderParser extends JsonHelper {

    /**
     * Copies five flags from the data object onto the preferences; the "hb" flag becomes hidden
     * and the "is" flag becomes archived.
     */
    public static void applyHeaderFields(final String json, final ChatPreferences chatPreferences) throws BankJsonException {
        final JsonObject jsonObject = getDataObject(parse(json));
        final boolean boolean1 = getBoolean(jsonObject, "hp");
        chatPreferences.setPinned(boolean1);
        final boolean boolean2 = getBoolean(jsonObject, "hr");
        chatPreferences.setRead(boolean2);
        final boolean boolean3 = getBoolean(jsonObject, "hl");
        chatPreferences.setMuted(boolean3);
        final boolean boolean4 = getBoolean(jsonObject, "is");
        chatPreferences.setArchived(boolean4);
        final boolean boolean5 = getBoolean(jsonObject, "hb");
        chatPreferences.setHidden(boolean5);
    }
}

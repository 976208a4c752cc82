/*
 * Converts a TurnOffAnonymousChatEvent to and from a JSON object that holds a single long under
 * "msuid", plus the event's type value on encode.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.TurnOffAnonymousChatEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class MsuidCodec {

    public static TurnOffAnonymousChatEvent decode(String json) throws BankJsonException {
        JsonObject bundle = ModelFactory.parseBundle(json);
        // The value is read with ModelReader.getLongOrZero, the same reader MsuidRefCodec uses for
        // the same key, and it becomes the event's user id.
        long userId = ModelReader.getLongOrZero(bundle, "msuid");
        return new TurnOffAnonymousChatEvent(userId);
    }

    public static JsonObject encode(TurnOffAnonymousChatEvent event) {
        ModelBuilder builder = new ModelBuilder()
                .put("msuid", event.getUserId())
                .put("", event.getType().getValue());
        return builder.getBundle();
    }
}

/*
 * Converts a TurnOnAnonymousChatEvent to and from a JSON object whose one data field is a long
 * under "msuid"; encode also writes the event's type value.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.TurnOnAnonymousChatEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class MsuidRefCodec {

    public static TurnOnAnonymousChatEvent decode(String json) throws BankJsonException {
        JsonObject bundle = ModelFactory.parseBundle(json);
        // The "msuid" value goes into the constructor and is encoded back from getGroupId, so it
        // round-trips as the group id, even though MsuidCodec treats the same key as a user id.
        long groupId = ModelReader.getLongOrZero(bundle, "msuid");
        return new TurnOnAnonymousChatEvent(groupId);
    }

    public static JsonObject encode(TurnOnAnonymousChatEvent event) {
        ModelBuilder builder = new ModelBuilder()
                .put("msuid", event.getGroupId())
                .put("", event.getType().getValue());
        return builder.getBundle();
    }
}

/*
 * Converts a TransferGroupOwnerEvent to and from JSON with one "user_id" long; encode also adds
 * the event's type value, which decode does not read back.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.TransferGroupOwnerEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelParser;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class UserIdCodec extends ModelParser {

    public static TransferGroupOwnerEvent decode(String model) throws BankJsonException {
        JsonObject bundle = ModelFactory.parseBundle(model);
        // getLongOrZero comes from ModelParser and is called unqualified from this static method,
        // and its result is the only field the event receives.
        long userId = getLongOrZero(bundle, "user_id");
        return new TransferGroupOwnerEvent(userId);
    }

    public static JsonObject encode(TransferGroupOwnerEvent event) {
        ModelBuilder builder = new ModelBuilder()
                .put("user_id", event.getUserId())
                .put("", event.getType().getValue());
        return builder.getBundle();
    }
}

/*
 * Writes a became-contact event as a bundle of "tp", "text" and "userId", and decodes such a
 * bundle into a BecameContactMessage holding the text and the user id.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.BecameContactEvent;
import com.alsara.corefeatures.model.chat.sysmessage.BecameContactMessage;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class TextUserCodec extends BundleCodec {

    public static BecameContactMessage decode(String bundle) throws BankJsonException {
        JsonObject obj = ModelFactory.parseBundle(bundle);
        String text = getString(obj, "text");
        long userId = getLongOrZero(obj, "userId");
        return new BecameContactMessage(text, userId);
    }

    public static JsonObject encode(BecameContactEvent becameContactMessage) {
        JsonObject bundle = ModelFactory.newBundle();
        put(bundle, "tp", becameContactMessage.getType().getValue());
        // The event's name is what goes under "text", and decode reads it back as the message
        // text.
        put(bundle, "text", becameContactMessage.getName());
        put(bundle, "userId", becameContactMessage.getUserId());
        return bundle;
    }

}

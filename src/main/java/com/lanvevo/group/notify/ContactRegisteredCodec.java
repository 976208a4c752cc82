/*
 * Round-trips a contact-registered notice. decode reads "uid" as the user id and pairs the "cc"
 * count with the "mid" long in a TimedCountImpl. encode writes those three keys back from the
 * event's user id and from its user's count and duration, and also writes "tp".
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.notice.event.ContactRegisteredEvent;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;

final class ContactRegisteredCodec extends BundleCodec {

    public static ContactRegisteredEvent decode(String bundle) throws BankJsonException {
        JsonObject obj = ModelFactory.parseBundle(bundle);
        long userId = getLong(obj, "uid");
        int count = getIntLegacy("cc", obj);
        long duration = getLong(obj, "mid");
        // The count goes first and the "mid" value second into TimedCountImpl, matching the
        // getCount and getDuration pair that encode reads back.
        return new ContactRegisteredEvent(userId, new TimedCountImpl(count, duration));
    }

    public static JsonObject encode(ContactRegisteredEvent event) {
        return new ModelBuilder()
                .put("tp", SystemMessageType.CONTACT_REGISTERED.getValue())
                .put("uid", event.getUserId())
                .put("cc", event.getUser().getCount())
                .put("mid", event.getUser().getDuration())
                .getBundle();
    }
}

/*
 * Parses a response's data object and lets UserFactory pick the ContactEntry subtype from its "tp"
 * code, then stores the entry on the given ContactProfile. An unrecognised type still yields an
 * UnknownContact holding only the uid.
 */
package com.lanvevo.f.o.a.b.d.user;

import com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile;
import com.lanvevo.client.service.api.remote.call.response.contact.ContactProfile.ContactEntry;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class UserSummaryParser extends JsonHelper {

    public static void applyUserSummary(final String json, final ContactProfile contactCard) throws BankJsonException {
        final JsonObject dataObject = getDataObject(parse(json));
        final ContactEntry contactEntry = UserFactory.parseUserByType(dataObject);
        contactCard.setContact(contactEntry);
    }
}

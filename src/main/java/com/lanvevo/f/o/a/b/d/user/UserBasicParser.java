/*
 * Parses a response's data object into a Presence through UserStatusParser and stores it as the
 * contact holder's detail. The data object itself is read for the status keys.
 */
package com.lanvevo.f.o.a.b.d.user;

import com.lanvevo.client.service.api.remote.call.response.contact.ContactDetailHolder;
import com.alsara.corefeatures.userentry.Presence;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class UserBasicParser extends JsonHelper {

    public static void applyUserBasic(final String json, final ContactDetailHolder userSocialModel) throws BankJsonException {
        final JsonObject dataObject = getDataObject(parse(json));
        final Presence userStatus = UserStatusParser.parseUserStatus(dataObject);
        userSocialModel.setDetail(userStatus);
    }
}

/*
 * Unwraps the data object of a response and turns its top-level fields, not an array, into a
 * single ContactApplyItem set on a ContactApplyHolder. The fields match the request items in
 * RoomListParser except the "st" status and the boolean flags.
 */
package com.lanvevo.chat.parse.group;

import com.lanvevo.f.o.a.b.b.a.d.ContactApplyHolder;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class UserInfoParser extends JsonHelper {

    public static void parseInto(String data, ContactApplyHolder result) throws BankJsonException {
        JsonObject object = getDataObject(parse(data));
        result.setApplyItem(parseUserInfo(object));
    }

    private static ContactApplyHolder.ContactApplyItem parseUserInfo(JsonObject object) {
        long userId = getLong(object, "uid");
        // The account type is read through getIntLegacy, which takes the key before the object,
        // the reverse of the other getters here.
        AccountType type = AccountType.from(getIntLegacy("tp", object));
        String name = getString(object, "unk");
        String py = getString(object, "py");
        String pys = getString(object, "pys");
        ContactInfo info = new ContactInfo(name, py, pys);
        // Photo, user name and description become null when absent.
        String profilePhoto = getOptionalString(object, "pt").orNull();
        String signature = getString(object, "sig");
        String userName = getOptionalString(object, "un").orNull();
        String description = getOptionalString(object, "des").orNull();
        return new ContactApplyHolder.ContactApplyItem(
                userId, type, info, profilePhoto, signature, userName, description);
    }

}

/*
 * Reads only the "ul" array of a response into the applies list of a ContactListHolder, one
 * request item per element in array order. Rooms are not read, so the holder's contact and
 * recommended lists are left as they were. Each item carries a ContactInfo built from "unk", "py"
 * and "pys", plus photo, user name and description that become null when absent.
 */
package com.lanvevo.chat.parse.group;

import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class SimpleRoomListParser extends JsonHelper {

    public static void parseInto(String data, ContactListHolder result) throws BankJsonException {
        JsonObject object = getDataObject(parse(data));
        result.setApplies(parseMemberList(getBundleArray(object, "ul")));
    }

    private static List<ContactListHolder.ContactRequestItem> parseMemberList(JsonArray array) {
        List<ContactListHolder.ContactRequestItem> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(parseMember(getBundleAt(array, i)));
        }
        return list;
    }

    private static ContactListHolder.ContactRequestItem parseMember(JsonObject object) {
        long userId = getLong(object, "uid");
        AccountType type = AccountType.from(getInt(object, "tp"));
        String name = getString(object, "unk");
        String pinyin = getString(object, "py");
        String pyShort = getString(object, "pys");
        ContactInfo info = new ContactInfo(name, pinyin, pyShort);
        String photo = getOptionalString(object, "pt").orNull();
        String sign = getString(object, "sig");
        String userName = getOptionalString(object, "un").orNull();
        String description = getOptionalString(object, "des").orNull();
        int status = getInt(object, "st");
        boolean hasSendRequest = getBoolean(object, "ehm");
        // Unlike parseMember in RoomListParser, the last flag comes from "irm" instead of being
        // fixed at false, so both parsers must change together if the item fields change.
        boolean isRequestMe = getBoolean(object, "irm");
        return new ContactListHolder.ContactRequestItem(userId, type, info, photo, sign, userName, description,
                status, hasSendRequest, isRequestMe);
    }
}

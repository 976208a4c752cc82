/*
 * Reads a response string into two immutable maps on a ContactMapHolder: a name map from the "py"
 * array and a member map from the "u" array. parseInto unwraps the data object and fills the name
 * map before the member map. Each helper builds a HashMap and then stores an ImmutableMap copy
 * through the holder's setter.
 */
package com.lanvevo.chat.parse.group;

import com.google.common.collect.ImmutableMap;
import com.lanvevo.f.o.a.b.b.a.d.ContactMapHolder;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.server.data.common.model.NameParts;
import com.alsara.corefeatures.server.data.common.model.ServerUserData;
import com.alsara.lib.behind.client.datamodel.NullTimedCount;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.HashMap;
import java.util.Map;

public final class GroupMembersParser extends JsonHelper {

    public static void parseInto(String data, ContactMapHolder result) throws BankJsonException {
        JsonObject object = getDataObject(parse(data));
        parseNameMap(getBundleArray(object, "py"), result);
        parseMembers(getBundleArray(object, "u"), result);
    }

    private static void parseNameMap(JsonArray py, ContactMapHolder result) {
        Map<String, NameParts> userMap = new HashMap<>();
        for (int i = 0; i < py.size(); i++) {
            JsonObject object = getBundleAt(py, i);
            String key = getString(object, "n");
            String py1 = getString(object, "p");
            String pys = getString(object, "ps");
            // Entries are keyed by "n"; if two share a key, the later one replaces the earlier in
            // the HashMap, so only the last survives in the copy.
            userMap.put(key, new NameParts(py1, pys));
        }
        result.setUserMap(ImmutableMap.copyOf(userMap));
    }

    private static void parseMembers(JsonArray users, ContactMapHolder result) {
        Map<String, ServerUserData> groupMap = new HashMap<>();
        for (int i = 0; i < users.size(); i++) {
            JsonObject object = getBundleAt(users, i);
            long userId = getLong(object, "uid");
            AccountType type = AccountType.from(getInt(object, "tp"));
            String name = getString(object, "unk");
            String py = getString(object, "py");
            String pys = getString(object, "pys");
            ContactInfo info = new ContactInfo(name, py, pys);
            // Photo, user name and description are optional and become null when absent; the other
            // string fields go through getString.
            String profilePhoto = getOptionalString(object, "pt").orNull();
            String signature = getString(object, "sig");
            String userName = getOptionalString(object, "un").orNull();
            String description = getOptionalString(object, "des").orNull();
            // Members are keyed by their "m" string, which is also passed into ServerUserData, not
            // by userId; two members with the same "m" collapse to the last one.
            String key = getString(object, "m");
            ServerUserData value = new ServerUserData(userId, type, info,
                    profilePhoto, signature, userName, description, key, NullTimedCount.getInstance());
            groupMap.put(key, value);
        }
        result.setGroupMap(ImmutableMap.copyOf(groupMap));
    }

}

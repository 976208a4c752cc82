/*
 * Reads only the "py" array of a response into a map from each "n" string to the NameParts built
 * from its "p" and "ps" values, and stores an immutable copy on a ContactUserMapHolder. The loop
 * matches the name-map step in GroupMembersParser, so a key change there needs the same change
 * here.
 */
package com.lanvevo.chat.parse.group;

import com.google.common.collect.ImmutableMap;
import com.lanvevo.f.o.a.b.b.a.d.ContactUserMapHolder;
import com.alsara.corefeatures.server.data.common.model.NameParts;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.HashMap;
import java.util.Map;

public final class NameMapParser extends JsonHelper {

    public static void parseInto(String data, ContactUserMapHolder result) throws BankJsonException {
        JsonObject object = getDataObject(parse(data));
        parseNameMap(getBundleArray(object, "py"), result);
    }

    private static void parseNameMap(JsonArray py, ContactUserMapHolder result) {
        Map<String, NameParts> userMap = new HashMap<>();
        for (int i = 0; i < py.size(); i++) {
            JsonObject object = getBundleAt(py, i);
            String key = getString(object, "n");
            String py1 = getString(object, "p");
            String pys = getString(object, "ps");
            // A repeated "n" key keeps only the last entry.
            userMap.put(key, new NameParts(py1, pys));
        }
        result.setUserMap(ImmutableMap.copyOf(userMap));
    }

}

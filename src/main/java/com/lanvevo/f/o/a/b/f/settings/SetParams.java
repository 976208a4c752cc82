/*
 * Builds a body whose "si" value lists the request's setting keys, each in its toString form,
 * joined by commas.
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.google.common.base.Joiner;
import com.lanvevo.app.SettingKey;
import com.lanvevo.f.o.a.b.b.b.entity.ContactSet;
import com.alsara.lib.behind.client.bundle.ParamsBase;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.HashSet;
import java.util.Set;

public final class SetParams extends ParamsBase {

    public static JsonObject toRequest(ContactSet request) {
        JsonObject object = newObject();
        // The HashSet drops duplicate keys but keeps no fixed order, so the joined string may list
        // the keys in any order; with no keys it is empty.
        Set<String> set = new HashSet<>();
        for (SettingKey key : request.getSettingKeys()) {
            set.add(key.toString());
        }
        putString(object, "si", Joiner.on(',').join(set));
        return object;
    }
}

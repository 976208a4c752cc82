/*
 * Builds a Presence from a user JSON object: "uid" as id, "ol" as the online flag, "lat" as a long
 * and "ft" mapped through OnlineState.from. UserBasicParser calls it on a response's data object.
 */
package com.lanvevo.f.o.a.b.d.user;

import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.corefeatures.userentry.Presence;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class UserStatusParser extends ModelReader {

    public static Presence parseUserStatus(final JsonObject jsonObject) {
        final long userId = getLong(jsonObject, "uid");
        final boolean online = getBoolean(jsonObject, "ol");
        final long lastSeen = getLong(jsonObject, "lat");
        final OnlineState status = OnlineState.from(getIntLegacy("ft", jsonObject));
        return new Presence(userId, online, lastSeen, status);
    }
}

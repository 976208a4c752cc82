package com.lanvevo.f.o.a.b.d.user;

import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.corefeatures.userentry.Presence;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class UserStatusParser extends ModelReader {

    /**
     * "ft" is read with getIntLegacy before being mapped to an online state, like the contact
     * records in UserFactory.
     */
    public static Presence parseUserStatus(final JsonObject jsonObject) {
        final long long1 = getLong(jsonObject, "uid");
        final boolean boolean1 = getBoolean(jsonObject, "ol");
        final long long2 = getLong(jsonObject, "lat");
        final OnlineState from = OnlineState.from(getIntLegacy("ft", jsonObject));
        return new Presence(long1, boolean1, long2, from);
    }
}

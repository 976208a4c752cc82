/*
 * Builds a partial profile body in which name, avatar and bio are added under "unk", "pt" and
 * "des", each only when present.
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.entity.OptionalProfile;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class UnknownDescParams {

    public static JsonObject toRequest(OptionalProfile profile) {
        return new ModelBuilder().putStringIfPresent("unk", profile.getName())
                .putStringIfPresent("pt", profile.getAvatar())
                .putStringIfPresent("des", profile.getBio())
                .getBundle();
    }

}

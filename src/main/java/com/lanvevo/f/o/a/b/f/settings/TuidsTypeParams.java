/*
 * Builds a body that names a group of users and a policy: the user ids joined by commas under
 * "tuids" and the policy's value under "tp".
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.google.common.base.Joiner;
import com.lanvevo.f.o.a.b.b.b.entity.UserSelection;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ParamsBase;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class TuidsTypeParams extends ParamsBase {

    public static JsonObject toRequest(UserSelection request) {
        // An empty id list joins to an empty string, which is still sent under "tuids".
        String tuids = Joiner.on(",").join(request.getUserIds());
        return new ModelBuilder().put("tuids", tuids).put("tp", request.getPolicy().getValue()).getBundle();
    }

}

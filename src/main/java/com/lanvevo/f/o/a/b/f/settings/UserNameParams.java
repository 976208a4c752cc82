/*
 * Builds a body that always holds the code under "pn" and adds the count under "id" only when
 * isPositive() returns true.
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.entity.LimitedCounter;
import com.alsara.lib.behind.client.bundle.ParamsBase;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class UserNameParams extends ParamsBase {

    /**
     * @see LimitedCounter
     */
    public static JsonObject toRequest(LimitedCounter request) {
        JsonObject object = newObject();
        putString(object, "pn", request.getCode());

        if (request.isPositive()) {
            put(object, "id", request.getCount());
        }
        return object;
    }
}

/*
 * Works for any ActionBase subtype and builds a bundle that sends the action's name under hash,
 * along with the wire value of its action type.
 */
package com.lanvevo.params.status;

import com.lanvevo.f.o.a.b.b.b.action.ActionBase;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class HashIdParams {

    public static <T extends ActionBase> JsonObject toHashIdParams(final T action) {
        return new ModelBuilder()
                .put("hash", action.getName())
                .put("", action.getActionType().getValue())
                .getBundle();
    }

}

/*
 * Places a TokenData token under the shash key in a single-entry bundle; BaseParams is extended,
 * but its helpers are not used here.
 */
package com.lanvevo.params.status;

import com.lanvevo.f.o.a.b.b.b.query.TokenData;
import com.alsara.lib.behind.client.bundle.BaseParams;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class SignParams extends BaseParams {

    public static JsonObject toSignParams(final TokenData tokenData) {
        return new ModelBuilder()
                .put("shash", tokenData.getToken())
                .getBundle();
    }

}

/*
 * Wraps a single uid string under the uids key and passes the value through unchanged rather than
 * as a list.
 */
package com.lanvevo.params.uid;

import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class UidsParams {

    public static JsonObject toUidsParams(final String uID) {
        return new ModelBuilder()
                .put("uids", uID)
                .getBundle();
    }

}

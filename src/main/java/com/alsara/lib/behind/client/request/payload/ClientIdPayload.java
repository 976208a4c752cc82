/*
 * Static builder, never instantiated, of the one-key bundle that names the client.
 */
package com.alsara.lib.behind.client.request.payload;

import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.data.holder.TextHolder;

/**
 * The payload that names the client: {"cid": id}.
 */
public final class ClientIdPayload {

    private ClientIdPayload() {
    }

    public static JsonObject buildClientId(final TextHolder clientId) {
        // cid holds the holder's text at call time; a holder with "abc" gives {"cid":"abc"}.
        return new ModelBuilder().put("cid", clientId.getText()).getBundle();
    }
}

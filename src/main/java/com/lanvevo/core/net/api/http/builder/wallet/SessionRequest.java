/*
 * Builds a body holding only the session token under "tk".
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class SessionRequest {

    /**
     * Takes no arguments; the result depends solely on SessionState at call time.
     */
    public static JsonObject build() {
        JsonObject jsonObject = new ModelBuilder()
                .put("tk", SessionState.getInstance().getToken())
                .getBundle();
        return jsonObject;
    }
}

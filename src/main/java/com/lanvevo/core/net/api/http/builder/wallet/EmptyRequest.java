/*
 * Returns a body with no keys; the EmptyData argument is ignored.
 */
package com.lanvevo.core.net.api.http.builder.wallet;

import com.lanvevo.core.open.platform.http.model.request.wallet.EmptyData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class EmptyRequest {

    public static JsonObject build(EmptyData queryParams) {
        // The argument is never read, so passing null would not change the result.
        JsonObject jsonObject = new ModelBuilder()
                .getBundle();
        return jsonObject;
    }
}

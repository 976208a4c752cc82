/*
 * Builds a request body that holds only the text of a TextValue, sent under the key "duuid" and
 * passed to the builder without checks.
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.alsara.corefeatures.request.value.TextValue;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ParamsBase;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class DuuidParams extends ParamsBase {

    public static JsonObject toRequest(TextValue request) {

        return new ModelBuilder().put("duuid", request.getText()).getBundle();
    }
}

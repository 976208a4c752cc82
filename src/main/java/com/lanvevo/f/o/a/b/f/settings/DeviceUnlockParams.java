/*
 * Builds a request body that holds only the label of a LabelValue, sent under the key "un".
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.value.LabelValue;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class DeviceUnlockParams {

    public static JsonObject toRequest(LabelValue request) {
        return new ModelBuilder().put("un", request.getLabel()).getBundle();
    }
}

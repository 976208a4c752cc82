/*
 * Builds an access-rule request body that always sends the policy type's value under "en" and adds
 * the allowed and denied id lists only when they are non-empty.
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.google.common.base.Joiner;
import com.lanvevo.f.o.a.b.b.b.entity.AccessRule;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ChatSettingsParams {

    public static JsonObject toRequest(AccessRule request) {
        ModelBuilder builder = new ModelBuilder().put("en", request.getPolicyType().getValue());
        if (!request.getAllowedIds().isEmpty()) {
            // Guava's Joiner joins a list holding 4 and 9 to "4,9", and it throws if any element
            // is null.
            builder.put("anuids", Joiner.on(",").join(request.getAllowedIds()));
        }
        if (!request.getDeniedIds().isEmpty()) {
            builder.put("dnuids", Joiner.on(',').join(request.getDeniedIds()));
        }
        return builder.getBundle();
    }

}

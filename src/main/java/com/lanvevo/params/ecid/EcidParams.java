/*
 * Builds a JSON bundle whose only entry is the target's id under the ecid key, for use as a
 * request body.
 */
package com.lanvevo.params.ecid;

import com.lanvevo.f.o.a.b.b.b.target.TargetId;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class EcidParams {

    public static JsonObject toEcidParams(final TargetId targetId) {
        return new ModelBuilder()
                .put("ecid", targetId.getId())
                .getBundle();
    }

}

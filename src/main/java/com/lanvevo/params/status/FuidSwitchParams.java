/*
 * Encodes a legacy restriction as a JSON bundle: the target id goes under fuid, followed by one
 * entry chosen by the restriction's state.
 */
package com.lanvevo.params.status;

import com.lanvevo.f.o.a.b.b.b.entity.LegacyRestriction;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class FuidSwitchParams {

    public static JsonObject toFuidSwitchParams(final LegacyRestriction restriction) {
        final ModelBuilder modelBuilder = new ModelBuilder()
                .put("fuid", restriction.getTargetId());
        // A temporary disable sends its duration, a full disable sends 1 and enable sends 0; any
        // state outside these three adds nothing after fuid.
        switch (restriction.getState()) {
            case TEMPORARY_DISABLE:
                modelBuilder.put("", restriction.getDuration());
                break;
            case DISABLE:
                modelBuilder.put("", 1);
                break;
            case ENABLE:
                modelBuilder.put("", 0);
                break;
        }
        return modelBuilder.getBundle();
    }

}

/*
 * Encodes a restriction as a JSON bundle that holds its target id followed by a single entry that
 * depends on its state.
 */
package com.lanvevo.params.status;

import com.lanvevo.f.o.a.b.b.b.entity.Restriction;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class SwitchParams {

    public static JsonObject toSwitchParams(final Restriction restriction) {
        final ModelBuilder modelBuilder = new ModelBuilder()
                .put("", restriction.getTargetId());

        // TEMPORARY_DISABLE writes the duration, DISABLE writes 1 and ENABLE writes 0; with no
        // default branch, any other state leaves only the target id.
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

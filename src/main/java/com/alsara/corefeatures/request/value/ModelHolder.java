/*
 * Holds one TimedCount reference, set at construction and returned as is by getModel.
 */
package com.alsara.corefeatures.request.value;

import com.alsara.lib.behind.client.datamodel.TimedCount;

public final class ModelHolder {
    private final TimedCount model;

    public ModelHolder(TimedCount model) {
        this.model = model;
    }

    public TimedCount getModel() {
        return this.model;
    }

}

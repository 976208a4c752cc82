/*
 * Pairs a name string with a TimedCount, both fixed at construction. The constructor takes the
 * name first, the reverse of the field order.
 */
package com.alsara.corefeatures.request.value;

import com.alsara.lib.behind.client.datamodel.TimedCount;

public final class NamedModel {
    private final TimedCount model;
    private  final String name;

    public NamedModel(String name, TimedCount model) {
        this.name = name;
        this.model = model;
    }

    public TimedCount getModel() {
        return this.model;
    }

    public String getName() {
        return this.name;
    }
}

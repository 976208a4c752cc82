/*
 * Abstract base fixing a label, string id, tag, DevicePlatform kind and TimedCount channel at
 * construction, all exposed raw through final getters.
 */
package com.alsara.lib.behind.client.data.holder;

import com.google.common.base.Strings;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;

public abstract class TaggedItem {

    private final String label;

    private final String tag;

    private final DevicePlatform kind;

    private final TimedCount channel;

    private final String id;

    /**
     * Argument order is channel, label, id, tag, kind, which differs from the field declaration
     * order.
     */
    protected TaggedItem(final TimedCount channel, final String label, final String id, final String tag, final DevicePlatform kind) {
        this.channel = channel;
        this.label = label;
        this.id = id;
        this.tag = tag;
        this.kind = kind;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getTag() {
        return this.tag;
    }

    public final DevicePlatform getKind() {
        return this.kind;
    }

    public final TimedCount getChannel() {
        return this.channel;
    }

    public final String getId() {
        return this.id;
    }

    public final boolean hasLabel() {
        // False for both null and an empty label, so callers can check before reading getLabel.
        return !Strings.isNullOrEmpty(this.getLabel());
    }

}

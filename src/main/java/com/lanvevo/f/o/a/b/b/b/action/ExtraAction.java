package com.lanvevo.f.o.a.b.b.b.action;

import com.alsara.lib.behind.client.data.holder.DetailedItem;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;

/**
 * Adds an extra string to DetailedItem; extra defaults to the empty string.
 */
public final class ExtraAction extends DetailedItem {
    private final String extra;

    public ExtraAction(TimedCount channel, String kind, String id, String name, String tag, DevicePlatform kind1, String tag2, String description) {
        // The shorter constructor passes an empty extra, never null.
        this(channel, kind, id, name, tag, kind1, tag2, description,"");
    }

    public ExtraAction(TimedCount channel, String kind, String id, String name, String tag, DevicePlatform kind1, String tag2, String description, String extra) {
        super(channel, kind, id, name, tag, kind1, tag2, description);
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

}

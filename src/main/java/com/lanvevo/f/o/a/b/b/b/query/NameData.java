package com.lanvevo.f.o.a.b.b.b.query;

import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

/**
 * Name with the group id passed to FixedTimed.
 */
public class NameData extends FixedTimed {
    private final String name;

    public NameData(long groupId, String name) {
        super(groupId);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

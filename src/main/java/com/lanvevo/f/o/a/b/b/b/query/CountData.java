package com.lanvevo.f.o.a.b.b.b.query;

import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

/**
 * Count with the group id passed to FixedTimed.
 */
public class CountData extends FixedTimed {
    private final int count;

    public CountData(long groupId, int count) {
        super(groupId);
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}

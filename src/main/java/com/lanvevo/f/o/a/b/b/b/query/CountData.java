package com.lanvevo.f.o.a.b.b.b.query;

import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

/**
 * Count with the time passed to FixedTimed.
 */
public class CountData extends FixedTimed {
    private final int count;

    public CountData(long time, int count) {
        super(time);
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}

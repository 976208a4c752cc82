package com.lanvevo.f.o.a.b.b.b.query;

import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

/**
 * Join way with the group id passed to FixedTimed.
 */
public class CountData extends FixedTimed {
    private final int joinWay;

    public CountData(long groupId, int joinWay) {
        super(groupId);
        this.joinWay = joinWay;
    }

    public int getJoinWay() {
        return joinWay;
    }
}

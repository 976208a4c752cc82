package com.lanvevo.f.o.a.b.b.b.query;

import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

/**
 * Level with the group id passed to FixedTimed.
 */
public class LevelData extends FixedTimed {
    private final int level;

    public LevelData(long groupId, int level) {
        super(groupId);
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}

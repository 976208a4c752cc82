package com.lanvevo.f.o.a.b.b.b.query;

import com.alsara.lib.behind.client.datamodel.a.FixedTimed;

/**
 * Level with the time passed to FixedTimed.
 */
public class LevelData extends FixedTimed {
    private final int level;

    public LevelData(long time, int level) {
        super(time);
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}

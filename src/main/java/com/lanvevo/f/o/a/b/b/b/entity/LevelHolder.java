/*
 * Holds one int level, set by the constructor; its range is not checked.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

public final class LevelHolder {
    private final int level;

    public LevelHolder(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}

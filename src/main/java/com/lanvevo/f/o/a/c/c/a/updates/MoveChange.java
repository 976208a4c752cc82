package com.lanvevo.f.o.a.c.c.a.updates;

/**
 * Change that records a move between two integer positions.
 */
public final class MoveChange extends Change {


    private final int destructTime;
    private final int from;

    public MoveChange(long id, int destructTime, int from) {
        super(id);
        this.destructTime = destructTime;
        this.from = from;
    }

    public int getSystemDestructTime() {
        return from;
    }

    public int getDestructTime() {
        return destructTime;
    }

    @Override
    public ChangeKind getChangeKind() {
        return ChangeKind.CHANGED;
    }
}

package com.lanvevo.f.o.a.c.c.a.updates;

/**
 * Change that records a move between two integer positions.
 */
public final class MoveChange extends Change {


    private final int to;
    private final int from;

    public MoveChange(long id, int to, int from) {
        super(id);
        this.to = to;
        this.from = from;
    }

    public int getSystemDestructTime() {
        return from;
    }

    public int getDestructTime() {
        return to;
    }

    @Override
    public ChangeKind getChangeKind() {
        return ChangeKind.CHANGED;
    }
}

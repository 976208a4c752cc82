/*
 * Stores its two int values beside the id it passes to Change.
 */
package com.lanvevo.f.o.a.c.c.a.updates;

/**
 * Change that records a room's destruct time and system-message destruct time.
 */
public final class MoveChange extends Change {


    private final int destructTime;
    private final int systemDestructTime;

    /**
     * Both times are stored without range checks, so zero or negative values pass through
     * unchanged.
     */
    public MoveChange(long id, int destructTime, int systemDestructTime) {
        super(id);
        this.destructTime = destructTime;
        this.systemDestructTime = systemDestructTime;
    }

    public int getSystemDestructTime() {
        return systemDestructTime;
    }

    public int getDestructTime() {
        return destructTime;
    }

    /**
     * Reports CHANGED, so code that switches on ChangeKind treats this as an update of the id
     * rather than a removal.
     */
    @Override
    public ChangeKind getChangeKind() {
        return ChangeKind.CHANGED;
    }
}

/*
 * Change that carries only an id and reports ChangeKind.REMOVED, marking that id as removed.
 */
package com.lanvevo.f.o.a.c.c.a.updates;

public final class RemoveChange extends Change {

    public RemoveChange(long id) {
        super(id);
    }

    @Override
    public ChangeKind getChangeKind() {
        return ChangeKind.REMOVED;
    }
}

/*
 * Change event that carries only an id and always reports the REMOVED kind.
 */
package com.alsara.corefeatures.changes;

public final class RemovalEvent extends ChangeEvent {

    public RemovalEvent(long id) {
        super(id);
    }

    @Override
    public ChangeKind getChangeKind() {
        return ChangeKind.REMOVED;
    }
}

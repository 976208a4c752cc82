/*
 * Base for identified change records; each subclass tells through getChangeKind whether its id was
 * added or changed, or removed.
 */
package com.alsara.corefeatures.changes;

import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

public abstract class ChangeEvent extends IdHolder {

    protected ChangeEvent(long id) {
        super(id);
    }

    public abstract ChangeKind getChangeKind();

    public enum ChangeKind {
        ADDED_OR_CHANGED,
        REMOVED
    }
}

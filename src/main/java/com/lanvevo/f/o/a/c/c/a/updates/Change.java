/*
 * Base for id-keyed entity changes, where each subclass reports through getChangeKind whether it
 * is CHANGED or REMOVED.
 */
package com.lanvevo.f.o.a.c.c.a.updates;

import com.alsara.corefeatures.model.base.BaseEntity;

public abstract class Change extends BaseEntity {

    /**
     * Package-private, so subclasses must be declared in this package.
     */
    Change(long id) {
        super(id);
    }

    public abstract ChangeKind getChangeKind();

    public enum ChangeKind {

        CHANGED(),

        REMOVED(),

    }

}

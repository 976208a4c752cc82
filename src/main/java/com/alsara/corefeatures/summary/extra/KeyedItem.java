/*
 * Package-private BaseEntity subclass that passes the id to BaseEntity and adds a long key that
 * can be replaced later through its final setter.
 */
package com.alsara.corefeatures.summary.extra;

import com.alsara.corefeatures.model.base.BaseEntity;

abstract class KeyedItem extends BaseEntity {

    private long key;

    KeyedItem(long id, long key) {
        super(id);
        this.key = key;
    }

    public final long getKey() {
        return key;
    }

    public final void setKey(long key) {
        this.key = key;
    }
}

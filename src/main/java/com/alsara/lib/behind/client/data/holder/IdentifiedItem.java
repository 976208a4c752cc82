/*
 * Abstract base whose constructor only passes the given id to IdHolder.
 */
package com.alsara.lib.behind.client.data.holder;

import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

public abstract class IdentifiedItem extends IdHolder {

    public IdentifiedItem(final long id) {
        super(id);
    }

}

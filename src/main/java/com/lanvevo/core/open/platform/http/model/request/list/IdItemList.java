/*
 * Holds a read-only id and a list of strings. The list is stored as given, so later changes by the
 * caller show through getItems.
 */
package com.lanvevo.core.open.platform.http.model.request.list;

import java.util.List;

public final class IdItemList {
    private final long id;
    private final List<String> items;

    public IdItemList(long id, List<String> items) {
        this.id = id;
        this.items = items;
    }

    public List<String> getItems() {
        return items;
    }

    public long getId() {
        return id;
    }
}

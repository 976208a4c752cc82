/*
 * Builds a request body with the id under "rid" and the list's items as a JSON array under "tuid".
 */
package com.lanvevo.core.net.api.http.builder.sync;

import com.lanvevo.core.open.platform.http.model.request.list.IdItemList;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.bundle.json.impl.JsonArrayImpl;

public final class OrderItemsRequest {

    public static JsonObject build(IdItemList idItemList) {
        JsonArray items = new JsonArrayImpl();
        // A null or empty item list skips the copy loop, so "tuid" is then sent as an empty array
        // rather than left out.
        if (idItemList.getItems() != null && !idItemList.getItems().isEmpty()) {
            for (int i = 0; i < idItemList.getItems().size(); i++) {
                items.add(idItemList.getItems().get(i));
            }
        }
        return new ModelBuilder()
                .put("rid", idItemList.getId())
                .put("tuid", items)
                .getBundle();
    }
}

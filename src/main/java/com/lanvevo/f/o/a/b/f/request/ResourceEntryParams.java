/*
 * Builds a request body that holds only the item id, sent under the key "rid"; no other field of
 * ItemIdData is read.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.o.a.b.b.b.query.ItemIdData;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class ResourceEntryParams {

    public static JsonObject toRequest(ItemIdData request) {
        return new ModelBuilder().put("rid", request.getItemId()).getBundle();
    }
}

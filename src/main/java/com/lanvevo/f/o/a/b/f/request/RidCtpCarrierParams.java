/*
 * Builds a body from a page result: cursor under "rid", has-more flag under "ctp", and the items
 * as an array of code/name objects under "carr", made with BundleHelper's static helpers.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.lanvevo.f.n.contact.IndexedLabel;
import com.lanvevo.f.o.a.b.b.b.query.PageResult;
import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.List;

public class RidCtpCarrierParams extends BundleHelper {
    public RidCtpCarrierParams() {
    }

    public static JsonObject toRequest(PageResult data) {
        return new ModelBuilder()
                .put("rid", data.getCursor())
                .put("ctp", data.isMore())
                .put("carr", toCarrierList(data.getItems().orNull()))
                .getBundle();

    }

    // A missing list is sent as an empty array.
    private static JsonArray toCarrierList(List<IndexedLabel> list) {
        JsonArray array = null;
        // orNull() turns absent items into null, which gets an empty array here, so "carr" is sent
        // even with no items.
        if (list == null) {
            array = newArray();
        } else {
            array = newArray();
            for (IndexedLabel label : list) {
                JsonObject item = newBundle();
                // The label's count goes under "code" and its label text under "name", one object
                // per label in list order.
                item.put("code", label.getCount());
                item.put("name", label.getLabel());
                array.add(item);
            }
        }
        return array;

    }
}

package com.lanvevo.core.net.remote.user.parser.loaders;

import com.lanvevo.f.o.a.b.b.a.state.ItemCatalog;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the "yxvir/number" reply into an ItemCatalog. No keys for this reply are known in the
 * tree: ItemCatalog's and CatalogItem's field names are used as keys.
 */
public final class ItemCatalogLoader extends JsonHelper {

    public static void load(final String raw, final ItemCatalog catalog) throws BankJsonException {
        final JsonObject body = parseData(raw);
        catalog.setExtras(readItems(getBundleArray(body, "extras")));
        catalog.setItems(readItems(getBundleArray(body, "items")));
    }

    private static List<ItemCatalog.CatalogItem> readItems(final JsonArray array) {
        final List<ItemCatalog.CatalogItem> items = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            final JsonObject object = getBundleAt(array, i);
            items.add(new ItemCatalog.CatalogItem(getString(object, "label"), getInt(object, "count")));
        }
        return items;
    }
}

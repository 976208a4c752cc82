/*
 * Builds an immutable list of id and name pairs from the data array of a JSON response and stores
 * it on an ItemListState.
 */
package com.lanvevo.f.o.a.b.d.parsers;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.a.holder.ItemListState;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class RcidListLoader extends JsonHelper {
    public static void loadRcidList(String json, ItemListState reading) throws BankJsonException {
        JsonArray d = getDataArray(JsonHelper.parse(json));
        ImmutableList.Builder<ItemListState.Item> builder = ImmutableList.builder();

        for(int i = 0; i < d.length(); ++i) {
            JsonObject item = d.getObject(i);
            // An item without rcid gets -1 as its id.
            int id = getIntOr(item, "rcid", -1);
            String name = getStringOr(item, "", "");
            builder.add(new ItemListState.Item(id, name));
        }

        // The list is stored only after the loop, so a BankJsonException leaves the previous items
        // in place.
        reading.setItems(builder.build());
    }
}

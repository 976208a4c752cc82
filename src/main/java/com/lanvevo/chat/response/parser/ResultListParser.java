/*
 * Collects every object of an array, unparsed and in order, into an ItemList.
 */
package com.lanvevo.chat.response.parser;

import com.lanvevo.f.o.a.c.c.model.ItemList;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ResultListParser extends ModelReader
{
    public static ItemList parseArray(final JsonArray data) {
        final List<JsonObject> contacts = new ArrayList<JsonObject>();
        for (int count = data.size(), i = 0; i < count; ++i) {
            // Elements are stored as raw JsonObjects, and none of their fields are read here.
            contacts.add(ModelReader.getBundleAt(data, i));
        }
        return new ItemList(contacts);
    }
}

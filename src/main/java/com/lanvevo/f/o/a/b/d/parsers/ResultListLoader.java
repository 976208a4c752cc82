/*
 * Parses the data object of a JSON response into a ListBinding. It sets a boolean loaded flag and
 * builds IndexedLabel entries from the "carr" array, stored as an immutable copy.
 */
package com.lanvevo.f.o.a.b.d.parsers;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.n.contact.IndexedLabel;
import com.lanvevo.f.o.a.b.b.a.holder.ListBinding;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class ResultListLoader extends JsonHelper {
    public static void loadResultList(String value, ListBinding list) throws BankJsonException {
        fillResultList(getDataObject(parse(value)), list);
    }

    private static void fillResultList(JsonObject d, ListBinding list) throws BankJsonException {
        // The flag is set before the array is read. A BankJsonException in the loop therefore
        // leaves the flag updated while the entries keep their old value.
        list.setLoaded(getBoolean(d, ""));
        JsonArray carr = getBundleArray(d, "carr");
        List<IndexedLabel> entries = new ArrayList();

        for(int i = 0; i < carr.length(); ++i) {
            JsonObject jV2ResultMo = carr.getObject(i);
            entries.add(parseResultItem(jV2ResultMo));
        }

        list.setEntries(ImmutableList.copyOf(entries));
    }

    private static IndexedLabel parseResultItem(JsonObject jResultMo) {
        // Both integers fall back to -1 and the text falls back to null; they are passed to the
        // constructor in the order value, id, text.
        int value = getIntOr(jResultMo, "", -1);
        int id = getIntOr(jResultMo, "code", -1);
        String text = getStringOrNull(jResultMo, "");
        return new IndexedLabel(value, id, text);
    }
}

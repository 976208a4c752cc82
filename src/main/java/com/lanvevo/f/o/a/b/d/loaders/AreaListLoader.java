/*
 * Turns a response into two lists of labeled area values on a TaggedLists. load parses the text
 * and unwraps the data object, then fillArea reads the "recommend" and "all" arrays through
 * readList. readList converts each element with toArea and keeps the array order.
 */
package com.lanvevo.f.o.a.b.d.loaders;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.a.state.TaggedLists;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public final class AreaListLoader extends JsonHelper
{
    public static void load(final String raw, final TaggedLists list) throws BankJsonException
    {
        final JsonObject container = parse(raw);
        final JsonObject body = getDataObject(container);
        fillArea(body, list);
    }

    private static ImmutableList<TaggedLists.LabeledValue> readList(final JsonObject bundle, final String key)
    {
        // A missing key yields an empty list, so both setters always run and replace whatever the
        // target held.
        if (bundle.hasKey(key))
        {
            final JsonArray area = getBundleArray(bundle, key);
            return toAreaList(area);
        }

        return ImmutableList.of();
    }

    private static ImmutableList<TaggedLists.LabeledValue> toAreaList(final JsonArray array)
    {
        final ImmutableList.Builder<TaggedLists.LabeledValue> builder = ImmutableList.builder();

        for (int i = 0; i < array.size(); i++)
        {
            final JsonObject bundle = getBundleAt(array, i);
            builder.add(toArea(bundle));
        }

        return builder.build();
    }

    private static TaggedLists.LabeledValue toArea(final JsonObject bundle)
    {
        // Missing fields take the empty-string default passed here.
        final String code = getStringOr(bundle, "code", "");
        final String codeName = getStringOr(bundle, "code_name", "");
        final String py = getStringOr(bundle, "py", "");
        return new TaggedLists.LabeledValue(code, codeName, py);
    }

    private static void fillArea(final JsonObject body, final TaggedLists list)
    {
        final ImmutableList<TaggedLists.LabeledValue> recommend = readList(body, "recommend");
        final ImmutableList<TaggedLists.LabeledValue> all = readList(body, "all");

        // "all" goes to the secondary items and "recommend" to the main items.
        list.setSecondaryItems(all);
        list.setItems(recommend);
    }
}

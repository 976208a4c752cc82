/*
 * Converts a list of ImageUrls, each made of a type code and two strings, to and from a JSON array
 * of bundles. parseList turns each array element, in order, into one ImageUrls. On a parse failure
 * it logs the error and returns whatever it had built, instead of throwing. serializeList writes
 * one bundle per entry and returns the array's text.
 */
package com.lanvevo.f.d.g.c.itemlist;

import com.lanvevo.f.o.a.b.b.a.c.b.ImageUrls;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class ItemListCodec extends BundleCodec {
    public static List<ImageUrls> parseList(String model) {
        List<ImageUrls> list = new ArrayList<ImageUrls>();
        try {
            // If parseArray itself fails, the list comes back empty. If a later element fails, say
            // at index 3, elements 0 to 2 stay in the result.
            JsonArray array = ModelFactory.parseArray(model);
            for (int i = 0; i < array.size(); i++) {
                JsonObject object = getBundleAt(array, i);
                int type = getIntLegacy("", object);
                String prefix = getString(object, "");
                String suffix = getString(object, "");
                list.add(new ImageUrls(type, prefix, suffix));
            }
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
        return list;
    }

    /**
     * A null list throws NullPointerException in the loop, and an empty list yields the text of an
     * empty array.
     */
    public static String serializeList(List<ImageUrls> list) {
        JsonArray array = newArray();
        for (ImageUrls imageUrls : list) {
            JsonObject bundle = new ModelBuilder().put("", imageUrls.getType())
                    .put("", imageUrls.getPrefix()).put("", imageUrls.getSuffix()).getBundle();
            array.add(bundle);
        }
        return array.toString();
    }
}

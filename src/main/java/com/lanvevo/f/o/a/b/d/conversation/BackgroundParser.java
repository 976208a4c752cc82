/*
 * Turns the "bg" array of a response's data object into a list of ImageUrls and stores it on a
 * ChatEntryList. The public entry point parses the JSON string and unwraps the data object before
 * the private loop builds the list, which keeps the array order.
 */
package com.lanvevo.f.o.a.b.d.conversation;

import com.lanvevo.f.o.a.b.b.a.c.b.ImageUrls;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatEntryList;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public final class BackgroundParser extends JsonHelper {

    public static void applyBackgrounds(final String json, final ChatEntryList backgrounds) throws BankJsonException {
        applyBackgroundList(getDataObject(parse(json)), backgrounds);
    }

    /**
     * If "bg" is absent, the target is left untouched and keeps any earlier entries. If "bg" is an
     * empty array, the target gets an empty list. Each element yields ImageUrls(bgid, pre, suf),
     * in that argument order.
     */
    private static void applyBackgroundList(final JsonObject jsonObject, final ChatEntryList backgrounds) {
        if (jsonObject.has("bg")) {
            final JsonArray bundleArray = getBundleArray(jsonObject, "bg");
            final List<ImageUrls> list = new ArrayList<>();
            for (int i = 0; i < bundleArray.length(); ++i) {
                final JsonObject bundleAt = getBundleAt(bundleArray, i);
                final int backgroundId = getIntLegacy("bgid", bundleAt);
                final String prefix = getString(bundleAt, "pre");
                final String suffix = getString(bundleAt, "suf");
                final ImageUrls imageUrls = new ImageUrls(backgroundId, prefix, suffix);
                list.add(imageUrls);
            }
            backgrounds.setEntries(list);
        }
    }
}

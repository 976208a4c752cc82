/*
 * Turns a reply whose data is an array into a list of ChatSummary entries, one per element in
 * array order, and stores that list on the holder.
 */
package com.lanvevo.core.network.service.rest.json.redpacket;

import com.alsara.corefeatures.summary.ChatSummary;
import com.lanvevo.feature.online.api.business.bean.response.stats.ItemsHolder;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.bundle.json.JsonArray;

import java.util.ArrayList;
import java.util.List;

public final class ItemsParser extends JsonHelper {

    /**
     * The one-argument parse called here is JsonHelper's inherited parse, not a recursive call,
     * since this method takes two arguments.
     */
    public static void parse(String data, ItemsHolder holder) throws BankJsonException {
        // No keys for this reply are known in the tree: ChatSummary's field names are used as keys.
        final JsonArray array = getDataArray(parse(data));
        final List<ChatSummary> items = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            final JsonObject object = getBundleAt(array, i);
            // The ten values are passed by position, so the key order must match ChatSummary's
            // constructor; swapping two String keys would still compile.
            items.add(new ChatSummary(getString(object, "key"), getString(object, "sender"),
                    getString(object, "category"), getLong(object, "size"), getInt(object, "priority"),
                    getLong(object, "timestamp"), getString(object, "label"), getString(object, "subtitle"),
                    getString(object, "iconUrl"), getString(object, "thumbUrl")));
        }
        holder.setItems(items);
    }
}

/*
 * Reads a ranking reply: nine scalar values of the state, then its item list through parseItems,
 * which builds one RankedItem per array element in array order. Because that item reader is
 * shared, a key or setter change inside it changes what both replies read.
 */
package com.lanvevo.core.network.service.rest.json.redpacket;

import com.lanvevo.feature.online.api.business.bean.response.stats.RankingState;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.bundle.json.JsonArray;

import java.util.ArrayList;
import java.util.List;

public final class RankingParser extends JsonHelper {

    public static void parse(String data, RankingState state) throws BankJsonException {
        // No keys for this reply are known in the tree: the beans' field names are used as keys.
        final JsonObject object = parseData(data);
        // The reader chosen for each key fixes its numeric width: timestamp and totalAmount are
        // read with getLong, the other numeric fields with getInt.
        state.setSize(getInt(object, "size"));
        state.setPageSize(getInt(object, "pageSize"));
        state.setMaxCount(getInt(object, "maxCount"));
        state.setTimestamp(getLong(object, "timestamp"));
        state.setLabel(getString(object, "label"));
        state.setIndex(getInt(object, "index"));
        state.setReceivedCount(getInt(object, "receivedCount"));
        state.setTotalCount(getInt(object, "totalCount"));
        state.setTotalAmount(getLong(object, "totalAmount"));
        state.setItems(parseItems(getBundleArray(object, "items")));
    }

    /**
     * Reads red packet records; SummaryParser reads its records the same way.
     */
    static List<RankingState.RankedItem> parseItems(JsonArray array) {
        // A new list is made on each call, so an empty array yields an empty list, not null.
        final List<RankingState.RankedItem> items = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            final JsonObject object = getBundleAt(array, i);
            // A fresh RankedItem is made per element, so items in the list share no state.
            final RankingState.RankedItem item = new RankingState.RankedItem();
            // Of the thirteen values, id, score, expiry, timestamp, weight and ttl are read as
            // long, and the other seven as int.
            item.setId(getLong(object, "id"));
            item.setScore(getLong(object, "score"));
            item.setLevel(getInt(object, "level"));
            item.setCount(getInt(object, "count"));
            item.setFlags(getInt(object, "flags"));
            item.setLimit(getInt(object, "limit"));
            item.setExpiry(getLong(object, "expiry"));
            item.setDepth(getInt(object, "depth"));
            item.setTier(getInt(object, "tier"));
            item.setKind(getInt(object, "kind"));
            item.setTimestamp(getLong(object, "timestamp"));
            item.setWeight(getLong(object, "weight"));
            item.setTtl(getLong(object, "ttl"));
            items.add(item);
        }
        return items;
    }
}

/*
 * Builds the bundle that acknowledges usage records: each record in the index is written by
 * SessionCodec into one array under msg.
 */
package com.alsara.lib.behind.client.request.payload;

import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.codec.SessionCodec;
import com.alsara.lib.behind.client.data.holder.KeyedIndex;
import com.alsara.lib.behind.client.datamodel.UsageRecord;

/**
 * The payload that acknowledges usage records: each record as SessionCodec writes it.
 */
public final class TaskListPayload {

    private TaskListPayload() {
    }

    public static JsonObject buildTaskList(final KeyedIndex items) {
        final JsonArray records = ModelFactory.newArray();
        // Only the map's values are sent, in the map's iteration order, and its keys are dropped;
        // an empty index still yields {"msg": []}.
        for (final UsageRecord record : items.getIndex().values()) {
            records.add(SessionCodec.toJsonObject(record));
        }
        return new ModelBuilder().put("msg", records).getBundle();
    }
}

/*
 * Builds a request whose "data" pairs a "rich" cursor, taken from the batch id, with a "gmrich"
 * list that SyncIchBuilder builds from the batch's messages. The batch's own id goes under
 * "msuid".
 */
package com.lanvevo.sync.payload;

import com.alsara.corefeatures.remote.api.chat.model.record.MessageBatch;
import com.alsara.lib.behind.client.bundle.ModelBase;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RichRequest extends ModelBase {


    public static JsonObject buildRichRequest(MessageBatch messageBatch) {
        JsonObject rich = new ModelBuilder().put("cs", messageBatch.getBatchId()).getBundle();
        // No baseline comparison is made, unlike FullSyncRequest.addRich, so the batch id is
        // always sent as "cs".
        JsonObject dataRequest = new ModelBuilder().put("rich", rich)
                .put("gmrich", SyncIchBuilder.buildIchList(messageBatch.getMessages()))
                .getBundle();
        return new ModelBuilder().put("msuid", messageBatch.getId()).put("data", dataRequest).getBundle();
    }
}

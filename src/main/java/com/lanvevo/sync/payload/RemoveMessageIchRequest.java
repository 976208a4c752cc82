/*
 * Builds a request that reports a single entry under "rmmich", nested as data, then rmmich, then
 * an "ich" array of one entry, with the link id under "msuid".
 */
package com.lanvevo.sync.payload;

import com.alsara.corefeatures.remote.api.chat.model.record.MessageLink;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class RemoveMessageIchRequest {

    public static JsonObject buildRemoveRequest(MessageLink link) {
        // The link's from id becomes the entry's "rid" and its to id becomes "cs". This is the
        // same rid/cs pair shape that FullSyncRequest.addRmmIch builds for each tag.
        JsonObject client = new ModelBuilder().put("rid", link.getFromId()).put("cs", link.getToId()).getBundle();
        JsonArray array = ModelFactory.newArray();
        array.add(client);
        JsonObject ich = new ModelBuilder().put("ich", array).getBundle();
        JsonObject rich = new ModelBuilder().put("rmmich", ich).getBundle();
        return new ModelBuilder().put("data", rich).put("msuid", link.getId()).getBundle();
    }

}

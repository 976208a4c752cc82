/*
 * Turns an optional JSON array of room members into SequencedItems: readOptionalList returns
 * absent when the key is missing, otherwise each array element goes through PeerParser.parsePeer
 * in index order.
 */
package com.lanvevo.core.chat.room.data.parser;

import com.google.common.base.Optional;
import com.alsara.corefeatures.items.sequenced.SequencedItem;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ListParser {

    public static Optional<List<SequencedItem>> readOptionalList(String key, JsonObject raw) {
        Optional<List<SequencedItem>> ret = Optional.absent();
        if (raw.has(key)) {
            // A present but empty array gives an empty list rather than absent; the list is a
            // mutable ArrayList so GroupChatParser can sort it.
            ret = Optional.of(readList(ModelReader.getBundleArray(raw, key)));
        }
        return ret;
    }

    private static List<SequencedItem> readList(JsonArray array) {
        List<SequencedItem> ret = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            SequencedItem item = PeerParser.parsePeer(ModelReader.getBundleAt(array, i));
            ret.add(item);
        }
        return ret;
    }
}

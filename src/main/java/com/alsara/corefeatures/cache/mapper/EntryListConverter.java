/*
 * Maps each ConversationTimes record to a SortKey of its room type, room id and timestamp, and
 * returns a new mutable list in the input's order.
 */
package com.alsara.corefeatures.cache.mapper;

import com.alsara.corefeatures.cache.chatlist.model.entry.SortKey;
import com.alsara.corefeatures.server.data.common.model.ConversationTimes;

import java.util.ArrayList;
import java.util.List;

public final class EntryListConverter {
    /**
     * An empty input gives an empty list; a null list or a null element throws
     * NullPointerException.
     */
    public static List<SortKey> convert(List<ConversationTimes> records) {

        List<SortKey> rtnList = new ArrayList<>();

        for (ConversationTimes record : records) {

            // Argument order matters: room type, then room id, then timestamp.
            SortKey sortKey = new SortKey(
                    record.getRoomType(),
                    record.getRoomId(),
                    record.getTimestamp()
            );

            rtnList.add(sortKey);
        }

        return rtnList;
    }
}

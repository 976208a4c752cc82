/*
 * Converts ChatRecord lists into immutable TimestampedItem lists through one shared, stateless
 * instance obtained from getInstance.
 */
package com.alsara.corefeatures.cache.mapper;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.chat.timestamped.TimestampedItem;
import com.alsara.corefeatures.server.data.common.model.ChatRecord;

import java.util.List;

public final class ItemListConverter {

    private static final ItemListConverter instance = new ItemListConverter();

    private ItemListConverter() {
    }

    public static ItemListConverter getInstance() {
        return instance;
    }

    public ImmutableList<TimestampedItem> convert(List<ChatRecord> chatRecordList) {

        ImmutableList.Builder<TimestampedItem> builder = new ImmutableList.Builder<>();

        for (ChatRecord chatRecord : chatRecordList) {
            // Each item pairs the record's time() with its getTimestamp(); output keeps input
            // order and callers cannot modify the built list.
            builder.add(new TimestampedItem(chatRecord.time(), chatRecord.getTimestamp()));
        }

        return builder.build();
    }
}

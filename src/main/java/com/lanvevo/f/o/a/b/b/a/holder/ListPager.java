/*
 * Holds a page of ChatEntry results for the RoomIdData given at construction, together with a long
 * cursor; hasMore reports true only when that cursor is above zero.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.core.chat.room.data.model.member.list.item.ChatEntry;
import com.lanvevo.f.o.a.b.b.b.query.RoomIdData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.Collections;
import java.util.List;

public final class ListPager extends BaseMessage {
    /**
     * Defaults to an immutable empty list, so getResults returns a non-null value until
     * setResults(null) is called.
     */
    private List<ChatEntry> results = Collections.emptyList();
    private final RoomIdData source;
    /**
     * Starts at -1, so a pager whose cursor was never set reports no more pages; a cursor of 0
     * also gives false, while 5 gives true.
     */
    private long cursor = -1L;

    public ListPager(RoomIdData config) {
        this.source = config;
    }

    public long getCursor() {
        return cursor;
    }

    public List<ChatEntry> getResults() {
        return results;
    }

    public RoomIdData getSource() {
        return source;
    }

    public boolean hasMore() {
        return 0 < getCursor();
    }

    public void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public void setResults(List<ChatEntry> results) {
        this.results = results;
    }

}

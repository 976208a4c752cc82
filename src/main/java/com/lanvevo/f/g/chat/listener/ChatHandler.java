package com.lanvevo.f.g.chat.listener;

import com.lanvevo.f.o.a.c.c.model.chat.ChatEventRecord;
import com.lanvevo.f.o.a.c.c.model.chat.ChatItem;
import com.lanvevo.f.o.a.c.c.model.chat.ChatRecord;
import com.lanvevo.f.o.a.c.c.model.chat.ChatSummary;
import com.lanvevo.f.o.a.c.c.model.chat.ChatTimestamps;

/**
 * Handler interface for processing chat-related data records.
 *
 * <p>Receives records, timestamps, items, events, and summaries.
 */
public interface ChatHandler {

    /**
     * Handles a chat record.
     *
     * @param record the chat record to process
     */
    void onRecord(ChatRecord record);

    /**
     * Receives chat timestamps; implementations may get any chat type routed to them.
     */
    void onTimestamps(ChatTimestamps timestamps);

    void onItem(ChatItem item);

    /**
     * Called by the dispatcher before the read mark for the record id is updated.
     */
    void onEventRecord(ChatEventRecord record);

    void onSummary(ChatSummary summary);
}

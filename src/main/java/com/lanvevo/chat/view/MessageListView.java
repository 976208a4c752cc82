package com.lanvevo.chat.view;

import java.util.LinkedHashMap;
import java.util.List;

import com.lanvevo.f.n.d.message.MessageList;

/**
 * Receives a failed load's result code and loaded message groups keyed by id in insertion order.
 */
public interface MessageListView {

    void onLoadFailed(int result);

    void onMessagesLoaded(LinkedHashMap<Long, List<MessageList>> items, boolean anchorNeeded);

}

/*
 * Holds a TimedFlag list by reference: the constructor stores it and getItems returns that same
 * object, not a copy.
 */
package com.lanvevo.chat.envelope;

import com.alsara.corefeatures.server.data.common.model.TimedFlag;

import java.util.List;

public final class MessageList {

    private final List<TimedFlag> items;

    public MessageList(List<TimedFlag> items) {
        this.items = items;
    }

    public List<TimedFlag> getItems() {
        return items;
    }
}

/*
 * Orders chat messages by ascending local id through a raw Comparator that casts both arguments,
 * so anything other than a ChatMessage throws ClassCastException.
 */
package com.alsara.corefeatures.chat.comparator;

import com.alsara.corefeatures.model.chat.message2.ChatMessage;

import java.util.Comparator;

public final class MessageOrderComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareByTime(((ChatMessage) (o1)), ((ChatMessage) (o2)));
    }

    public int compareByTime(ChatMessage msg, ChatMessage msg2) {
        // Long.compare avoids subtraction overflow: ids 5 and 9 give a negative result, placing 5
        // first.
        return Long.compare(msg.getLocalId(), msg2.getLocalId());
    }
}

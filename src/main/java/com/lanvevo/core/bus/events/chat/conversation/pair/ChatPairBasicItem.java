/*
 * Represents a chat id and user id pair by handing them, in that order, as the two constructor
 * arguments of Interval.
 */
package com.lanvevo.core.bus.events.chat.conversation.pair;

import com.alsara.corefeatures.interval.Interval;

public final class ChatPairBasicItem extends Interval {

    public ChatPairBasicItem(long chatId, long userId) {
        super(chatId, userId);
    }
}

package com.lanvevo.f.n.d.message;

import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.room.model.ChatCode;
import com.alsara.corefeatures.model.chat.message.AbstractChatMessage;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.action.ShareCard;

/**
 * An AbstractChatMessage that also carries an ordered list of ChatCode items. The list is immutable, so it
 * cannot change after construction.
 */
public final class MessageList extends AbstractChatMessage {
    private final ImmutableList<ChatCode> items;

    /**
     * Every argument except items is passed straight to the AbstractChatMessage constructor in the same
     * order.
     */
    public MessageList(long id, long time, long timestamp, String peerId, AccountRecord sender, AccountRecord receiver,
            ShareCard card, ImmutableList<ChatCode> items, String representation) {
        super(id, time, timestamp, peerId, sender, receiver, card, representation);
        this.items = items;
    }

    public ImmutableList<ChatCode> getItems() {
        return items;
    }
}

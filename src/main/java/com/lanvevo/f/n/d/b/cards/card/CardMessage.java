/*
 * UserCardContent that also carries a TimedCount card. The user id, name and url pass to the
 * superclass constructor unchanged.
 */
package com.lanvevo.f.n.d.b.cards.card;

import com.alsara.corefeatures.model.chat.card.UserCardContent;
import com.alsara.lib.behind.client.datamodel.TimedCount;

public final class CardMessage extends UserCardContent {
    private final TimedCount card;

    public CardMessage(long userId, String name, String url, TimedCount card) {
        super(userId, name, url);
        this.card = card;
    }

    public TimedCount getCard() {
        return card;
    }
}

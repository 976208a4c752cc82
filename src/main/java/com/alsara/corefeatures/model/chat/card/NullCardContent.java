/*
 * Singleton null object for card content: isNull returns true and the card type is UNKNOWN, so
 * code can hold a card without null checks.
 */
package com.alsara.corefeatures.model.chat.card;

import com.alsara.corefeatures.model.chat.systemmessage.type.CardType;

public final class NullCardContent implements CardContent
{
    private static final NullCardContent instance = new NullCardContent();

    /**
     * Private, so the single shared instance from getInstance is the only one.
     */
    private NullCardContent()
    {
    }

    public static NullCardContent getInstance()
    {
        return instance;
    }

    @Override
    public CardType getCardType()
    {
        return CardType.UNKNOWN;
    }

    @Override
    public ContentType getContentType()
    {
        return ContentType.PERSONAL_CARD;
    }

    @Override
    public boolean isNull()
    {
        return true;
    }
}

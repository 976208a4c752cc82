/*
 * Immutable contact card holding a user id, avatar and phone string, each stored as given with no
 * checks.
 */
package com.alsara.corefeatures.model.chat.card;

import com.alsara.corefeatures.model.chat.systemmessage.type.CardType;

public final class ContactCardContent implements CardContent
{
    private final String    userId;
    private final String    avatar;
    private final String    phone;

    public ContactCardContent(String theUserId, String theAvatar, String thePhone)
    {
        userId = theUserId;
        avatar = theAvatar;
        phone = thePhone;
    }

    @Override
    public CardType getCardType()
    {
        return CardType.CONTACT_CARD;
    }

    /**
     * Reports PERSONAL_CARD, the same content type as user cards and the null card, so getCardType
     * is what tells them apart.
     */
    @Override
    public ContentType getContentType()
    {
        return ContentType.PERSONAL_CARD;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getPhone()
    {
        return phone;
    }

    /**
     * Never the null object; NullCardContent plays that role.
     */
    @Override
    public boolean isNull()
    {
        return false;
    }
}

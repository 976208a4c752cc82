/*
 * Base class for a user's card. User id, nickname and signature are fixed at construction, while
 * remark, alias and phone start null and are filled in later through setters. getDisplayName picks
 * the best name from these.
 */
package com.alsara.corefeatures.model.chat.card;

import com.alsara.corefeatures.model.chat.systemmessage.type.CardType;
import com.alsara.lib.behind.client.util.StringUtils;

public abstract class UserCardContent implements CardContent
{
    private String          remark;
    private String          alias;
    private String          phone;
    private final long      userId;
    private final String    nickname;
    private final String    signature;

    protected UserCardContent(long theUserId, String theNickname, String theSignature)
    {
        userId = theUserId;
        nickname = theNickname;
        signature = theSignature;
    }

    public final String getSignature()
    {
        return signature;
    }

    @Override
    public final CardType getCardType()
    {
        return CardType.USER_CARD;
    }

    public String getRemark()
    {
        return remark;
    }

    @Override
    public final ContentType getContentType()
    {
        return ContentType.PERSONAL_CARD;
    }

    public final String getDisplayName()
    {
        // Prefers remark, then alias, then nickname; for example an empty remark, alias "Bob" and
        // nickname "bobby" give "Bob". The nickname is returned even if it is null or empty.
        return (hasRemark() ? getRemark() : (hasAlias() ? getAlias() : getNickname()));
    }

    public final String getNickname()
    {
        return nickname;
    }

    public final String getAlias()
    {
        return alias;
    }

    public final long getUserId()
    {
        return userId;
    }

    public final String getPhone()
    {
        return phone;
    }

    @Override
    public final boolean isNull()
    {
        return false;
    }

    /**
     * These setters mutate the object after construction without synchronization, and later
     * getDisplayName calls see the new values.
     */
    public final void setRemark(String theRemark)
    {
        remark = theRemark;
    }

    public final void setAlias(String theAlias)
    {
        alias = theAlias;
    }

    public final void setPhone(String thePhone)
    {
        phone = thePhone;
    }

    /**
     * Emptiness is decided by StringUtils.isEmpty; a remark it deems empty lets getDisplayName
     * fall through to the alias.
     */
    private final boolean hasRemark()
    {
        return !StringUtils.isEmpty((CharSequence) getRemark());
    }

    private final boolean hasAlias()
    {
        return !StringUtils.isEmpty((CharSequence) getAlias());
    }
}

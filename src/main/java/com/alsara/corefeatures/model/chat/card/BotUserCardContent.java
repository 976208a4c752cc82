/*
 * Immutable message content describing a bot user: an id handed up to IdHolder, plus user id,
 * nickname and description strings. Its description getters turn null or empty text into an absent
 * Optional.
 */
package com.alsara.corefeatures.model.chat.card;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;
import com.alsara.lib.behind.client.util.NetUtils;

public final class BotUserCardContent extends IdHolder implements MessageContent
{
    private final String    userId;
    private final String    nickname;
    private final String    description;

    public BotUserCardContent(long theId, String theUserId, String theNickname, String theDescription)
    {
        super(theId);
        userId = theUserId;
        nickname = theNickname;
        description = theDescription;
    }

    /**
     * Yields absent whenever getDescription does; otherwise wraps the NetUtils.resolveUrl result
     * with Optional.of, which throws NullPointerException if that result is null.
     */
    public Optional<String> getDecodedDescription()
    {
        Optional<String> d = getDescription();
        return (d.isPresent() ? Optional.of(NetUtils.resolveUrl(d.get())) : Optional.<String>absent());
    }

    public Optional<String> getDescription()
    {
        return Optional.fromNullable(Strings.emptyToNull(description));
    }

    @Override
    public ContentType getContentType()
    {
        return ContentType.BOT_USER_CARD;
    }

    public String getNickname()
    {
        return nickname;
    }

    public String getUserId()
    {
        return userId;
    }

    /**
     * Always false, so callers checking isNull treat every bot card as real content.
     */
    @Override
    public boolean isNull()
    {
        return false;
    }
}

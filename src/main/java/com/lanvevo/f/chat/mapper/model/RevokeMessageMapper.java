/*
 * Maps a revoke notice to a RevokeMessageEvent keyed by the quoted id, passing null as its second
 * argument.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.notice.event.RevokeMessageEvent;

public final class RevokeMessageMapper
{
    public static RevokeMessageEvent map(ExtendedChatMessage xmppMessage)
    {
        long messageId = xmppMessage.getQuote().getId();
        return new RevokeMessageEvent(messageId,null);
    }
}

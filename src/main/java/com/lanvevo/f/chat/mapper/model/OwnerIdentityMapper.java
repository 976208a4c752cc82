/*
 * Builds a BecameContactEvent from the message remark and the quoted id; no other field of the
 * message is read.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.notice.event.BecameContactEvent;

public final class OwnerIdentityMapper
{
    public static BecameContactEvent map(ExtendedChatMessage xmppMessage)
    {
        return new BecameContactEvent(xmppMessage.getRemark(),xmppMessage.getQuote().getId());
    }
}

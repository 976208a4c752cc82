/*
 * Builds an EnabledSelfDestruct notice from the message's size field, which is the only value it
 * reads.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.secret.data.chat.record.event.notice.EnabledSelfDestruct;

public final class SelfDestructModeMapper
{
    public static EnabledSelfDestruct map(ExtendedChatMessage xmppMessage)
    {
        return new EnabledSelfDestruct(xmppMessage.getSize());
    }
}

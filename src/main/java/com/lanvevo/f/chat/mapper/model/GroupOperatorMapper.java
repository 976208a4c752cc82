/*
 * Maps a contact-registered notice to a ContactRegisteredEvent built from the quoted id and the
 * quoted sender of the message.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.notice.event.ContactRegisteredEvent;

final class GroupOperatorMapper {

    public static ContactRegisteredEvent map(ExtendedChatMessage xmppMessage) {
        final ExtendedChatMessage.QuoteInfo quote = xmppMessage.getQuote();
        return new ContactRegisteredEvent(quote.getId(), quote.getQuotedSender());
    }


}

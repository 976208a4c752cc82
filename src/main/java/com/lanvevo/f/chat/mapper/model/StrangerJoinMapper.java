/*
 * Produces a StrangerJoinEvent whose operator id is chosen in order: the first attachment, then
 * the quoted id, then 0.
 */
package com.lanvevo.f.chat.mapper.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.notice.event.StrangerJoinEvent;

import java.util.List;

public class StrangerJoinMapper {
    public static StrangerJoinEvent map(ExtendedChatMessage xmppMessage) {

        final List<RecallSummary.Participant> attachments = xmppMessage.getAttachments();
        long operatorId;
        // A null or an empty attachment list both fall through to the quote, and with no quote
        // either the id is 0. Any attachments after the first are ignored.
        if(attachments != null && !attachments.isEmpty()) {
            operatorId = attachments.get(0).getId();
        } else {
            operatorId = xmppMessage.getQuote() == null ? 0 : xmppMessage.getQuote().getId();
        }
        return new StrangerJoinEvent(operatorId);
    }
}

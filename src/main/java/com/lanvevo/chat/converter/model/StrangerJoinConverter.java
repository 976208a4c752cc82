/*
 * Builds a StrangerJoinMessage that holds a single id, taken either from a live
 * StrangerJoinEvent's getGroupId() or from a stored chat message's attachments or quote.
 */
package com.lanvevo.chat.converter.model;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.notice.event.StrangerJoinEvent;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.model.chat.sysmessage.StrangerJoinMessage;

import java.util.List;

public class StrangerJoinConverter {
    public static StrangerJoinMessage createStrangerJoinModelFromEvent(StrangerJoinEvent strangerJoinEvent, long groupId) {
        return new StrangerJoinMessage(strangerJoinEvent.getGroupId());
    }

    public static StrangerJoinMessage createStrangerJoinModel(ExtendedChatMessage chatMessage) {
        long userID;
        final List<RecallSummary.Participant> participants = chatMessage.getAttachments();
        // The first attachment's id is preferred. Without attachments the quote's id is used, and
        // with no quote either the id is 0, so a message with neither yields
        // StrangerJoinMessage(0).
        if (participants != null && !participants.isEmpty()) {
            userID = participants.get(0).getId();
        } else {
            userID = chatMessage.getQuote() == null ? 0 : chatMessage.getQuote().getId();
        }

        return new StrangerJoinMessage(userID);
    }
}

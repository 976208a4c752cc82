/*
 * Private-chat message that passes its arguments to BaseTextMessage and reports PRIVATE_CHAT.
 * getTime selects the other party: the quote's user id, or the sent time when that id matches the
 * current user as read from the ChatHistoryStore singleton.
 */
package com.lanvevo.chat.message;

import com.google.common.base.Optional;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.action.ActionGrid;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.ContactEntry;

import java.util.List;

public final class PrivateChatMessage extends BaseTextMessage {

    public PrivateChatMessage(QuoteInfo quote, long chatId, int messageType, String text, String media, long id,
                              long status, String room, int locLat, int locLon, String mime, String name,
                              List<Participant> participants, String junk, Optional<List<Mention>> mentions,
                              long updatedAt, int updatedBy, boolean isOnline, List<ContactEntry> leftMessageContents, List<ContactEntry> recallSummary, int recallRequestedBy,
                              AccountRecord accountRecord, String subject, ActionGrid actionGrid,
                              ShareCard shareCard, String url, String mediaType, AppInfo botType, String extra, long lastUpdated) {
        // This constructor's subject fills the base's title slot, url fills its subject and
        // mediaType fills its note, with ttl fixed at 0L.
        super(quote, chatId, messageType, text, media, id, status, room, locLat, locLon, mime, name,
                participants, junk, mentions, updatedAt, updatedBy, isOnline, leftMessageContents, recallSummary,
                recallRequestedBy, accountRecord, subject, actionGrid, shareCard, url, mediaType, botType, extra, lastUpdated, 0L);
    }

    @Override
    public long getTime() {
        // The current user id is read from the store on every call, so the result follows
        // whichever user the store holds at that moment.
        long userId = getQuote().getId();
        // 引述的用户为当前用户时，改用 getSentTime()
        return userId == ChatHistoryStore.getInstance().getUserId() ? getSentTime() : userId;
    }

    @Override
    public ChatType getLabel() {
        // A constant; getConversationId still goes through getTime above.
        return ChatType.PRIVATE_CHAT;
    }

}

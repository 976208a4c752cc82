/*
 * Secured private-chat message that keeps its own peerId and the encrypted text as received, on
 * top of BaseTextMessage. getTime returns peerId directly, without consulting the current user, so
 * getConversationId yields the peer, and getLabel reports SECURED_PRIVATE_CHAT.
 */
package com.lanvevo.chat.message;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.action.ActionGrid;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.ContactEntry;

import java.util.List;

public final class SecuredPrivateChatMessage extends BaseTextMessage {
    /**
     * Distinct from the inherited getPeerId, which returns getChatId; only getTime reads this
     * field.
     */
    private final long peerId;
    private final String encryptedText;

    public SecuredPrivateChatMessage(QuoteInfo quote, long chatId, long peerId, int messageType, String text, String media, long id,
                                     long status, String room, int locLat, int locLon, String mime, String name,
                                     List<Participant> participants, String junk, Optional<List<Mention>> mentions,
                                     long updatedAt, int updatedBy, boolean isOnline, List<ContactEntry> leftMessageContents, List<ContactEntry> recallSummary , int recallRequestedBy,
                                     AccountRecord accountRecord, String encryptedText, String subject, ActionGrid actionGrid,
                                     ShareCard shareCard, String attachmentId, String mediaType, AppInfo botType, String extra) {
        // subject fills the base's title slot, attachmentId its subject and mediaType its note,
        // while lastUpdated and ttl are both passed as 0L.
        super(quote, chatId, messageType, text, media, id, status, room, locLat, locLon, mime, name,
                participants, junk, mentions, updatedAt, updatedBy, isOnline, leftMessageContents, recallSummary,
                recallRequestedBy, accountRecord, subject, actionGrid, shareCard, attachmentId, mediaType, botType, extra, 0L, 0L);
        this.peerId = peerId;
        this.encryptedText = encryptedText;
    }

    public String getCode() {
        // Returns the same value as getRawContent; no decoding takes place here.
        return this.encryptedText;
    }

    /** The encrypted text ("enct") as received. */
    public String getRawContent() {
        return this.encryptedText;
    }

    @Override
    public long getTime() {
        // Example: a message built with peerId 55 returns 55, whatever the quote's user id is.
        return this.peerId;
    }

    @Override
    public ChatType getLabel() {
        return ChatType.SECURED_PRIVATE_CHAT;
    }
}

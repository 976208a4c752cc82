/*
 * Package-private base for private message types that adds a subject and a note to
 * ExtendedChatMessage and implements Recallable. The constructor forwards nearly every argument to
 * the parent, always passing isUrgent false and urgentTargetId 0, then keeps subject and note
 * locally.
 */
package com.lanvevo.chat.message;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.chat.recall.Recallable;
import com.alsara.corefeatures.model.action.ActionGrid;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.ContactEntry;

import java.util.List;

abstract class BaseTextMessage extends ExtendedChatMessage implements Recallable{

    BaseTextMessage(QuoteInfo quote, long chatId, int messageType, String text, String media, long id,
                    long status, String room, int locLat, int locLon, String mime, String name,
                    List<Participant> participants, String junk, Optional<List<Mention>> mentions,
                    long updatedAt, int updatedBy, boolean isOnline, List<ContactEntry> leftMessageContents, List<ContactEntry> recallSummary, int recallRequestedBy,
                    AccountRecord accountRecord, String title, ActionGrid actionGrid,
                    ShareCard shareCard, String subject, String note, AppInfo botType, String extra, long lastUpdated, long ttl) {
        // title, not subject, goes upward; botType fills the parent's AppInfo slot.
        super(quote, chatId, messageType, text, media, id, status, room, locLat, locLon, mime, name,
                participants, junk, mentions, updatedAt, updatedBy, isOnline, leftMessageContents, recallSummary,
                recallRequestedBy, accountRecord, title, actionGrid, shareCard, botType, extra, lastUpdated, ttl, false, 0);
        this.subject = subject;
        // The note parameter lands in a field named text, which is separate from the text argument
        // handed to the parent.
        this.text = note;
    }

    private final String subject;
    private final String text;

    @Override
    public final Optional<String> getOptionalNote() {
        // Example: a note of "" or null gives Optional.absent(), while "hi" gives
        // Optional.of("hi").
        return Optional.fromNullable(Strings.emptyToNull(this.text));
    }

    /**
     * Overrides the parent's getSubject, which returns the sender name, so these messages report
     * their own stored subject instead.
     */
    public String getSubject() {
        return subject;
    }
}

/*
 * Mutable base record for a chat message that mappers fill through setters and callers read
 * through getters. It holds identity (local id, server id, unique id, message key), routing
 * (sender, receiver, chat id, direction), several times, display strings and a MessageContent
 * payload. An instance initializer sets defaults before any setter runs: ids of -1, status
 * SENDING, direction UNKNOWN, strings of "" and an unread count of -1. Subclasses supply
 * getChatType, and MessageMeta adds sequence, extra, pinning and forward data. Two nested enums
 * convert integer codes to status and direction, and ReferenceMessage carries a quoted message.
 */
package com.alsara.corefeatures.model.chat.message2;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.status.SendResults;
import com.alsara.corefeatures.model.action.ActionGrid;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.UnknownContent;
import com.alsara.corefeatures.model.chat.vibration.VibrationMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.util.NetUtils;

import java.util.Collections;
import java.util.List;

public abstract class ChatMessage {

    /**
     * Written by both setSender and setAccountType; getSender reads it.
     */
    private AccountProfile.AccountType sender;

    private MessageDirection direction;

    private String subject;

    /**
     * Has no plain getter; getFormattedText returns it after NetUtils.resolveUrl.
     */
    private String text;

    /**
     * Separate from MessageMeta's seq; the initializer sets it to 0.
     */
    private long seqNo;

    private long timestamp;

    private String senderName;

    private long localId;

    private long serverId;

    /**
     * Starts as "" from the initializer, not null.
     */
    private String uniqueId;

    private boolean deleted;

    /**
     * Has no default, so it stays null until setContent, and isVibration reads its type without a
     * null check.
     */
    private MessageContent content;

    private MessageStatus status;

    /**
     * Null until setReference; getReference wraps it in an Optional.
     */
    private AppInfo reference = null;

    private ActionGrid conversation;

    private ShareCard conversationExtra;

    private ReferenceMessage quote;

    /**
     * Defaults to Collections.emptyList(), which is immutable, so adding to the default list
     * throws UnsupportedOperationException; setMentions replaces the reference instead.
     */
    private List<ContactEntry> mentionsList = Collections.emptyList();

    private String preview;

    /**
     * Starts at -1 from the initializer, which hasUnread treats the same as 0.
     */
    private int unreadCount;

    private String previewText;

    private String summary;

    private String body;

    /**
     * Null until setReceipt stores a SendResults.SendResult.
     */
    private SendResults.SendResult receipt;

    public SendResults.SendResult getReceipt() {
        return receipt;
    }

    public void setReceipt(SendResults.SendResult receipt) {
        this.receipt = receipt;
    }


    /**
     * Starts as "" from the initializer; setBody stores any value, null included.
     */
    public final String getBody() {
        return this.body;
    }

    /**
     * Absent until an ActionGrid has been set.
     */
    public final Optional<ActionGrid> getConversation() {
        return Optional.fromNullable(this.conversation);
    }

    public final Optional<ShareCard> getConversationExtra() {
        return Optional.fromNullable(this.conversationExtra);
    }

    /**
     * Null until setContent, so callers that read getContentType on the result need content set
     * first.
     */
    public final MessageContent getContent() {
        return this.content;
    }

    public final long getLocalId() {
        return this.localId;
    }

    /**
     * UNKNOWN until setDirection; MessageDirection.from turns a stored code back into a value.
     */
    public final MessageDirection getDirection() {
        return this.direction;
    }

    /**
     * Starts as "", and unlike setPreview, setSummary stores null or "" as given.
     */
    public final String getSummary() {
        return this.summary;
    }

    /**
     * Absent until setQuote stores a ReferenceMessage.
     */
    public final Optional<ReferenceMessage> getQuote() {
        return Optional.fromNullable(this.quote);
    }

    public final List<ContactEntry> getMentions() {
        return this.mentionsList;
    }

    public final String getSenderName() {
        return this.senderName;
    }

    public final int getUnreadCount() {
        return this.unreadCount;
    }

    /**
     * Passes the raw text through NetUtils.resolveUrl on every call and leaves the stored text
     * unchanged.
     */
    public final String getFormattedText() {
        return NetUtils.resolveUrl(this.text);
    }

    public final String getSubject() {
        return this.subject;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Never null, because it starts as "" and setPreview ignores null and empty values.
     */
    public final String getPreview() {
        return this.preview;
    }

    public final AccountProfile.AccountType getSender() {
        return this.sender;
    }

    public Optional<AppInfo> getReference() {
        return Optional.fromNullable(this.reference);
    }

    public final MessageStatus getStatus() {
        return this.status;
    }

    public final long getServerId() {
        return this.serverId;
    }

    public final String getUniqueId() {
        return this.uniqueId;
    }

    public final boolean isDeleted() {
        return this.deleted;
    }

    /**
     * True only for a positive count: the default -1 and 0 both give false, while 3 gives true.
     */
    public final boolean hasUnread() {
        return getUnreadCount() > 0;
    }

    /**
     * True only when the content reports VIBRATION and its VibrationMessage event type says it is
     * vibrating; any other content type returns false before the cast.
     */
    public boolean isVibration() {
        final MessageContent local = getContent();
        final MessageContent.ContentType type = local.getContentType();
        final boolean matchVibration = MessageContent.ContentType.VIBRATION == type;
        if (!matchVibration) {
            return false;
        }
        // The cast relies on every content that reports VIBRATION being a VibrationMessage.
        final VibrationMessage message = (VibrationMessage) local;
        return message.getEventType().isVibrating();
    }

    public final void setBody(String value) {
        this.body = value;
    }

    public final void setConversation(ActionGrid value) {
        this.conversation = value;
    }

    public final void setConversationExtra(ShareCard extra) {
        this.conversationExtra = extra;
    }

    public final void setContent(final MessageContent value) {
        this.content = value;
    }

    public final void setLocalId(final long value) {
        this.localId = value;
    }

    public final void setDirection(final MessageDirection value) {
        this.direction = value;
    }

    public final void setDeleted(final boolean value) {
        this.deleted = value;
    }

    public final void setSummary(final String summary) {
        this.summary = summary;
    }

    public final void setPreviewText(String previewText) {
        this.previewText = previewText;
    }

    public final void setQuote(ReferenceMessage value) {
        this.quote = value;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through
     * getMentions.
     */
    public final void setMentions(List<ContactEntry> mention) {
        this.mentionsList = mention;
    }

    public final void setSenderName(final String value) {
        this.senderName = value;
    }

    public final void setUnreadCount(int value) {
        this.unreadCount = value;
    }

    /**
     * Null or empty input is ignored and the old preview stays, so after setPreview("hi") and then
     * setPreview(""), getPreview still returns "hi".
     */
    public final void setPreview(final String value) {
        if (Strings.isNullOrEmpty(value))
            return;
        this.preview = value;
    }

    public void setSender(AccountProfile.AccountType value) {
        this.sender = value;
    }

    /** The sender's account type, the value setSender stores. */
    public void setAccountType(AccountProfile.AccountType value) {
        setSender(value);
    }

    public void setReference(AppInfo value) {
        this.reference = value;
    }

    public final void setStatus(final MessageStatus value) {
        this.status = value;
    }

    public final void setServerId(final long value) {
        this.serverId = value;
    }

    public final void setUniqueId(final String value) {
        this.uniqueId = value;
    }

    public final void setSubject(final String value) {
        this.subject = value;
    }

    public final void setTimestamp(final long value) {
        this.timestamp = value;
    }

    public final void setText(final String value) {
        this.text = value;
    }

    public long getSeqNo() {
        return this.seqNo;
    }

    public void setSeqNo(final long seqNo) {
        this.seqNo = seqNo;
    }

    /**
     * Each concrete message fixes this value; PrivateChatMessage returns PRIVATE_CHAT.
     */
    public abstract ChatType getChatType();

    /**
     * The fields from here on start at Java defaults (0, false, null), since the initializer does
     * not touch them.
     */
    private long senderId;

    private long chatId;

    private String messageKey;

    private long localTime;

    private String alternativeText;

    private String senderAvatar;

    private String extraText;

    private long expireTime;

    private long clientTime;

    private String secretKey;

    private int secretVersion;

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    /** The sender's code, as the message mappers copy it from the received message. */
    private int senderCode;

    public int getSenderCode() {
        return senderCode;
    }

    public void setSenderCode(int senderCode) {
        this.senderCode = senderCode;
    }

    /**
     * The peer of a private chat, the group of a group chat.
     */
    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    /**
     * Fallback text for clients that cannot show the content.
     */
    public String getAlternativeText() {
        return alternativeText;
    }

    public void setAlternativeText(String alternativeText) {
        this.alternativeText = alternativeText;
    }

    /**
     * Returns whatever setSenderAvatar stored, which is null when the avatar was absent or never
     * set.
     */
    public String getAvatarPath() {
        return senderAvatar;
    }

    /**
     * Takes a non-null Optional and stores its value or null.
     */
    public void setSenderAvatar(Optional<String> avatar) {
        this.senderAvatar = avatar.orNull();
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getClientTime() {
        return clientTime;
    }

    public void setClientTime(long clientTime) {
        this.clientTime = clientTime;
    }

    /**
     * The raw payload of UNKNOWN content; empty for any other content.
     */
    public String getUnknownText() {
        // instanceof is false for null content, so a message without content also yields "".
        return content instanceof UnknownContent ? ((UnknownContent) content).getRawContent() : "";
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public int getSecretVersion() {
        return secretVersion;
    }

    public void setSecretVersion(int secretVersion) {
        this.secretVersion = secretVersion;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private long receiverId;

    /**
     * An int code kept apart from the MessageStatus in status; setStatusCode does not change
     * getStatus.
     */
    private int statusCode;

    private boolean videoFlag;

    public long getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isVideoFlag() {
        return videoFlag;
    }

    public void setVideoFlag(boolean videoFlag) {
        this.videoFlag = videoFlag;
    }

    /**
     * Unrelated to PositionedContent's position; it is stored and returned as given.
     */
    private int position;

    private int priority;

    /**
     * The self-destruct time the message came with ("sdt"); 0 when it has none.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The message's "minutet" value, as the remote message reports it (RecallSummary.getPriority).
     */
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    private Optional<Integer> badge = Optional.absent();

    /**
     * The message's badge, which the app's chat message copies; no parser fills it, so it is absent.
     */
    public Optional<Integer> getBadge() {
        return badge;
    }

    {
        // Runs after the field initializers above, in text order, and before any constructor body,
        // so these values replace the Java defaults in every subclass instance.
        this.seqNo = 0L;
        this.timestamp = 0L;
        this.subject = "";
        this.text = "";
        // Both ids stay at -1 until setLocalId and setServerId store real ones.
        this.localId = -1L;
        this.serverId = -1L;
        this.uniqueId = "";
        // A new message counts as SENDING until setStatus changes it.
        this.status = MessageStatus.SENDING;
        this.direction = MessageDirection.UNKNOWN;
        summary = "";
        // -1 keeps hasUnread false until a count is set.
        unreadCount = -1;
        preview = "";

        previewText = "";

        body = "";
    }

    /**
     * A quoted message, made of the AccountRecord fields plus the quoted text.
     */
    public static final class ReferenceMessage extends AccountRecord {

        private final String quotedText;

        public ReferenceMessage(final long id, final String quotedText,
                                final String text, final String subject, final AccountProfile.AccountType remoteSender, final String senderName,
                                final boolean deleted) {
            // The constructor takes text before subject but hands subject before text to
            // AccountRecord.
            super(id, subject, text, remoteSender, senderName, deleted);
            this.quotedText = quotedText;
        }

        public String getQuotedText() {
            return this.quotedText;
        }

    }

    /**
     * Delivery state of a message, each state paired with an integer code.
     */
    public static enum MessageStatus {

        UNKNOWN(-1), SENDING(0), SERVER_RECEIVED(1), READ(2), FAILED(3), SENDING_ATTACHMENT(4);

        private final int code;

        private MessageStatus(final int value) {
            this.code = value;
        }

        public int getValue() {
            return this.code;
        }

        /**
         * Does a linear scan for a matching code and returns UNKNOWN otherwise: from(2) is READ,
         * from(4) is SENDING_ATTACHMENT and from(9) is UNKNOWN.
         */
        public static MessageStatus from(final int value) {
            MessageStatus result = MessageStatus.UNKNOWN;
            final MessageStatus[] values = MessageStatus.values();
            for (final MessageStatus val : values) {
                if (value == val.getValue()) {
                    result = val;
                    break;
                }
            }
            return result;
        }

        @Override
        public String toString() {
            // Yields the code, so FAILED prints as "3".
            return Integer.toString(getValue());
        }

    }

    public static enum MessageDirection {

        UNKNOWN(-1), OUT(0), IN(1);

        private final int code;

        private MessageDirection(final int value) {
            this.code = value;
        }

        public int getValue() {
            return this.code;
        }

        /**
         * from(1) is IN and from(0) is OUT, while every other value, -1 included, gives UNKNOWN.
         */
        public static MessageDirection from(final int value) {
            MessageDirection result = MessageDirection.UNKNOWN;
            final MessageDirection[] values = MessageDirection.values();
            for (final MessageDirection val : values) {
                if (val.getValue() == value) {
                    result = val;
                    break;
                }
            }
            return result;
        }

        @Override
        public String toString() {
            // Prints the code, so IN prints as "1".
            return Integer.toString(getValue());
        }

    }



}

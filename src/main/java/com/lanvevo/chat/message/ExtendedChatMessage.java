package com.lanvevo.chat.message;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.model.action.ActionGrid;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.List;

/**
 * Adds quote, mentions and an extra string to the parent; all other values are passed straight to
 * the parent constructor, reordered.
 */
public abstract class ExtendedChatMessage extends RecallSummary {

    private final QuoteInfo quote;
    private final Optional<List<Mention>> mentions;
    private final String extra;

    /**
     * Package-private, so only subclasses in this package can build it; argument order differs
     * from the parent's, so insert new parameters with care.
     */
    ExtendedChatMessage(ExtendedChatMessage.QuoteInfo quote, long chatId, int messageType, String text, String media, long id,
                        long status, String room, int locLat, int locLon, String mime, String name,
                        List<Participant> participants, String junk, Optional<List<Mention>> mentions,
                        long updatedAt, int updatedBy, boolean isOnline, List<ContactEntry> leftMessageContents, List<ContactEntry> recallSummary , int recallRequestedBy,
                        AccountRecord accountRecord, String title, ActionGrid actionGrid,
                        ShareCard shareCard, AppInfo groupChatMessage, String extra, long lastUpdated, long ttl, boolean isUrgent, int urgentTargetId) {
        super(id, status, media, messageType, locLat, locLon, text, room, mime, updatedBy, name, isOnline, leftMessageContents, recallSummary, recallRequestedBy, junk, participants,
                updatedAt, accountRecord, chatId, title, actionGrid, shareCard, groupChatMessage, lastUpdated, ttl, isUrgent, urgentTargetId);
        this.quote = quote;
        this.mentions = mentions;
        this.extra = extra;
    }

    /**
     * Returns the quote as the id target, because QuoteInfo extends RecallTarget; a null quote
     * gives null here.
     */
    @Override
    public RecallTarget getId() {
        return getQuote();
    }

    public String getExtra() {
        return extra;
    }

    /** The chatId passed to the constructor, kept in the parent's revision slot. */
    public final long getChatId() {
        return getTimestamp();
    }

    /** The messageType passed to the constructor, kept in the parent's kind slot. */
    public final int getContentType() {
        return getKind();
    }

    /** The server sequence ("mscs"), kept in the parent's recall id. */
    public final long getSequence() {
        return getRecallId();
    }

    public final long getSeqNo() {
        return getRecallId();
    }

    /** The message uuid, kept in the parent's name slot. */
    public final String getMessageKey() {
        return getName();
    }

    /** The send time ("tmstp"), kept in the parent's id slot. */
    public final long getSendTime() {
        return getSentTime();
    }

    /** The text ("msg"), kept in the parent's remark slot. */
    public final String getContent() {
        return getRemark();
    }

    /** The alternative text ("alt"), kept in the parent's title slot. */
    public final String getBody() {
        return getTitle();
    }

    public final int getContentTypeCode() {
        return getKind();
    }

    /** The sub-type ("tp") of system and call messages, kept in the parent's level slot. */
    public final int getSystemType() {
        return getLevel();
    }

    public final int getCallEventValue() {
        return getLevel();
    }

    /** The link type ("ivttp"), kept in the parent's count slot. */
    public final int getLinkType() {
        return getCount();
    }

    /** The self-destruct time ("sdt"), kept in the parent's limit slot. */
    public final int getDuration() {
        return getLimit();
    }

    public final boolean isDeleted() {
        return isRecalled();
    }

    public final long getSenderId() {
        return getQuote().getId();
    }

    public final String getSenderName() {
        return getQuote().getDisplayName();
    }

    /** The original sender ("omsuid"), kept in the parent's session slot. */
    public final Optional<AccountRecord> getSenderRecord() {
        return getSession();
    }

    public final Optional<AccountRecord> getSenderAccount() {
        return getSession();
    }

    /** The @-mentioned users ("atuids"), kept in the parent's targets slot. */
    public final List<ContactEntry> getReceivers() {
        return getTargets();
    }

    public final List<ContactEntry> getAtIds() {
        return getTargets();
    }

    /** The sender ("msuid" and its details), kept as the quote. */
    public final QuoteInfo getSender() {
        return getQuote();
    }

    /** The sender's code; no message key for it appears in the code, so no parser fills it. */
    private int senderCode;

    public final int getSenderCode() {
        return senderCode;
    }

    /** The chat this message belongs to: the group, or the other party of a private chat. */
    public final long getConversationId() {
        return getTime();
    }

    /** The target user ("mstuid"). */
    public final long getPeerId() {
        return getChatId();
    }

    /** The message uuid. */
    public final String getSubtitleText() {
        return getName();
    }

    /** The alternative text, the message body. */
    public final String getBodyText() {
        return getTitle();
    }

    /** The text ("msg") the content is decoded from. */
    public final String getContentBody() {
        return getRemark();
    }

    /** The referenced participants ("referobj"). */
    public final List<Participant> getMentionedParticipants() {
        return getAttachments();
    }

    /** The @-mentioned users. */
    public final List<ContactEntry> getMentionList() {
        return getTargets();
    }

    /** The referenced users ("ruid" with their names). */
    public final List<ContactEntry> getReferenceList() {
        return getMembers();
    }

    public final Optional<ActionGrid> getActionOpt() {
        return getOwner();
    }

    public final Optional<ShareCard> getShareOpt() {
        return getContact();
    }

    public final Optional<AppInfo> getAppInfoOpt() {
        return getConversation();
    }

    public final Optional<String> getOptionalExtra() {
        return Optional.fromNullable(Strings.emptyToNull(extra));
    }

    public final Optional<AppInfo> getAppInfo() {
        return getConversation();
    }

    public final Optional<ShareCard> getShareCard() {
        return getContact();
    }

    // The names the message mappers read the remote message by.

    /** The server sequence ("mscs"), which the mappers store as the server id. */
    public final long getTitleText() {
        return getRecallId();
    }

    public final long getSeqValue() {
        return getRecallId();
    }

    /** The message type ("msgtp"), which the app compares with content types. */
    public final int getStatusCode() {
        return getKind();
    }

    /** Whether a vibration id ("vibet", in the parent's timestamp slot) is set. */
    public final boolean isVibration() {
        return getRevision() != 0L;
    }

    /** The text ("msg"), absent when empty; stored as title like the records' content column. */
    public final Optional<String> getAvatarOpt() {
        return Optional.fromNullable(Strings.emptyToNull(getRemark()));
    }

    /** The original sender ("omsuid"), applied to the message as its quote reference. */
    public final Optional<AccountRecord> getGroupNameOpt() {
        return getSession();
    }

    /** The text ("msg") and the chat id the content codec decodes it with. */
    public final String getContentValue() {
        return getRemark();
    }

    public final long getMetadata() {
        return getTime();
    }

    /** The other party ("mstuid"), used as the id of the user's own messages. */
    public final long getReceiverId() {
        return getChatId();
    }

    /** The self-destruct time ("sdt"), stored in the records' unread column. */
    public final int getUnreadCount() {
        return getDuration();
    }

    /** The server sequence ("mscs"), the entry's local id in ServerMessageFactory. */
    public final long getLocalId() {
        return getRecallId();
    }

    /** The alternative text, the message body kept as the conversation summary. */
    public final String getText() {
        return getTitle();
    }

    /** The sender's name, as ChatMessage's subject; private messages keep their own subject. */
    public String getSubject() {
        return getSenderName();
    }

    /** The "isnew" flag, kept in the parent's pinned slot. */
    public final boolean isUnread() {
        return isPinned();
    }

    /** The sender's signature ("msusig"), stored in the records' signature column. */
    public final String getPreview() {
        return getQuote().getPreviewText();
    }

    // The system-message values, read from the slots the f/chat/mapper/model mappers read them
    // from: "et" in the parent's delay, "isnew" in pinned, "minutet" in priority.

    /** The expire date ("et"), kept in the parent's delay slot. */
    public final Long getExpireDate() {
        return getDelay();
    }

    /** The "isnew" flag, kept in the parent's pinned slot. */
    public final boolean isNotify() {
        return isPinned();
    }

    /** The time of the change: the message's send time ("tmstp"). */
    public final long getModifiedTime() {
        return getSendTime();
    }

    /** The time left before expiry ("minutet"), kept in the parent's priority slot. */
    public final int getRemainingDays() {
        return getPriority();
    }

    /** The new name of a group-name-changed message, kept in the parent's note slot. */
    public final String getNewName() {
        return getNote();
    }

    /**
     * 获取引述信息
     */
    public final QuoteInfo getQuote() {
        return quote;
    }

    /**
     * 获取被@用户的列表
     */
    public final Optional<List<Mention>> getMentions() {
        return mentions;
    }

    /**
     * Holds the mentioned user's id as a string.
     */
    public static final class Mention {

        private final String userId;

        public Mention(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }

    /**
     * 引述消息关联的引述信息。
     */
    public static final class QuoteInfo extends RecallTarget {

        private final String quotedText;
        private final TimedCount quotedSender;
        private final BotType botType;
        /** The sender's avatar; no message key for it appears in the code, so no parser fills it. */
        private String avatar;

        /**
         * The first four values go to RecallTarget; the last three are kept here.
         */
        public QuoteInfo(long userId, int number, String id, String type, String quotedText, TimedCount quotedSender, BotType botType) {
            super(userId, number, id, type);
            this.quotedText = quotedText;
            this.quotedSender = quotedSender;
            this.botType = botType;
        }

        public BotType getMedia() {
            return botType;
        }

        public String getAvatar() {
            return avatar;
        }

        /** The sender's signature ("msusig"), kept in the label slot. */
        public String getPreviewText() {
            return getLabel();
        }

        // The sender's details under the names the sync code reads them by, in the slots
        // MessageParser fills: "sdrtp" as code, "unk" as display name, "rmk" as quoted text.

        public String getName() {
            return getDisplayName();
        }

        /** True when the name slot ("unk") is neither null nor empty. */
        public boolean hasName() {
            return hasUrl();
        }

        public String getText() {
            return getDisplayName();
        }

        public String getRemarkName() {
            return quotedText;
        }

        public int getSenderType() {
            return getCode();
        }

        public int getTypeCode() {
            return getCode();
        }

        public BotType getBotType() {
            return botType;
        }

        public TimedCount getTimedCount() {
            return quotedSender;
        }

        public boolean hasTimedCount() {
            return hasSender();
        }

        public TimedCount getQuotedSender() {
            return quotedSender;
        }

        /**
         * 获取引述的文本内容。
         */
        public String getQuotedText() {
            return quotedText;
        }

        /**
         * 指示当前对象是否引述了用户
         */
        public final boolean hasSender() {
            // Throws if quotedSender is null, since isNull is called on it directly.
            return !getQuotedSender().isNull();
        }

        /**
         * 指示是否包含引述文本
         */
        public final boolean hasQuotedText() {
            // Treats both null and empty text as having no quoted text.
            return !StringUtils.isEmpty((CharSequence) this.quotedText);
        }
    }
}

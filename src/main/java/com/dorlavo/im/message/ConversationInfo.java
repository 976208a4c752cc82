package com.dorlavo.im.message;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.GroupChat;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.PrivateChat;
import com.lanvevo.chat.PrivateRecord;
import com.lanvevo.chat.SecuredChat;
import com.lanvevo.chat.StrangerChatArchive;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.chat.conversation.Conversation;
import com.alsara.corefeatures.model.chat.conversation.ChatMessage.MentionPriority;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.corefeatures.model.chat.content.FileContent;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.LinkContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.sysmessage.NullMessage;
import com.alsara.corefeatures.model.chat.content.PredefinedContent;
import com.alsara.corefeatures.model.chat.content.RedPacketContent;
import com.alsara.corefeatures.model.chat.content.StickerContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.content.call.AudioChatEndSignal;
import com.alsara.corefeatures.model.chat.content.call.AudioChatRejectedSignal;
import com.alsara.corefeatures.model.chat.content.call.CallSignal;
import com.alsara.corefeatures.model.chat.content.call.GroupAudioChatEndSignal;
import com.alsara.corefeatures.model.chat.content.call.VideoCallEndSignal;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.api.message.types.app.AppTypes;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.cells.RedPacketUiUtil;
import com.dorlavo.im.chat.globalaudio.sdkcheck.SdkCheck;
import com.dorlavo.im.group.GroupNameUtils;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.BadgeFormatter;
import com.dorlavo.im.utils.ChatMessageUtils;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.MessageConverter;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.TimeFormatUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * View model for one row of the conversation list, built either from a TimelineItem or from the
 * JSON cache written by toJson. Fields are filled per conversation type, so a value that does not
 * apply to the current type keeps its default or whatever the last fill left there.
 */
public final class ConversationInfo {
    public List<ContactEntry> getMentions() {
        return mentions;
    }

    public long getLastMessageCursor() {
        return lastMessageCursor;
    }

    public void setLastMessageCursor(long lastMessageCursor) {
        this.lastMessageCursor = lastMessageCursor;
    }

    public String getMessageUuid() {
        return messageUuid;
    }

    public void setMessageUuid(String messageUuid) {
        this.messageUuid = messageUuid;
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    public void setUnreadCount(int count) {
        this.unreadCount = count;
    }

    private List<ContactEntry> mentions;

    private long lastMessageCursor;
    private String messageUuid;

    /**
     * once user is @, set true, else false.
     */
    public boolean isNewAtMessage() {
        return newAtMessage;
    }
    private boolean newAtMessage;
    private boolean followedMessageReceived;

    public void setNewAtMessage(boolean newAtMessage) {
        this.newAtMessage = newAtMessage;
    }

    public boolean isFollowedMessageReceived() {
        return followedMessageReceived;
    }

    public void setFollowedMessageReceived(boolean v) {
        this.followedMessageReceived = v;
    }

    public boolean isSticky() {
        return this.sticky;
    }

    public void setSticky(boolean v) {
        this.sticky = v;
    }

    private boolean sticky;

    public boolean isTyping() {
        return typing;
    }

    public void setTyping(boolean typing) {
        this.typing = typing;
    }

    private boolean typing;

    public String getPreviewText() {
        return previewText;
    }

    public void setPreviewText(String previewText) {
        this.previewText = previewText;
    }

    private String previewText;

    public long getLastMessageSetTime() {
        return lastMessageSetTime;
    }

    public void setLastMessageSetTime(long lastMessageSetTime) {
        this.lastMessageSetTime = lastMessageSetTime;
    }

    private long lastMessageSetTime;

    private String draft;

    public String getDraft() {
        return draft;
    }

    public void setDraft(String drawer) {
        this.draft = drawer;
    }

    public ChatMessage.MessageDirection getMessageDirection() {
        return this.messageDirection;
    }

    public void setMessageDirection(ChatMessage.MessageDirection m) {
        this.messageDirection = m;
    }

    private ChatMessage.MessageDirection messageDirection;

    public long getStrangerChatUnreadCount() {
        return strangerChatUnreadCount;
    }

    private long strangerChatUnreadCount;

    public boolean isStrangerChatListEmpty() {
        return strangerChatListEmpty;
    }

    private boolean strangerChatListEmpty;

    public void setBot(boolean bot) {
        this.bot = bot;
    }

    public boolean bot;

    public String getLastMessageSenderName() {
        return conversation != null && conversation.getType() == TimelineItem.ItemType.GROUP_CHAT
                ? conversation instanceof GroupChat ? ((GroupChat) conversation).getExtra()
                : lastMessageSenderName : lastMessageSenderName;
    }

    private String lastMessageSenderName;

    private boolean favourite;

    public MessageContent.ContentType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageContent.ContentType messageType) {
        this.messageType = messageType;
    }

    private MessageContent.ContentType messageType;
    private TimelineItem.ItemType conversationType;

    public TimelineItem.ItemType getConversationType() {
        return conversationType;
    }

    public void setConversationType(TimelineItem.ItemType conversationType) {
        this.conversationType = conversationType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    private long userId;
    private boolean visible = true;

    public boolean isVisible() {
        return this.visible;
    }

    public SecuredChat.ChatStatus getSecuredChatStatus() {
        return this.securedChatStatus;
    }

    public void setSecuredChatStatus(SecuredChat.ChatStatus s) {
        this.securedChatStatus = s;
    }

    private SecuredChat.ChatStatus securedChatStatus;

    /**
     * A bare instance defaults to GROUP_CHAT with cursor and set time at -1, which marks them as
     * not yet known. fromJson relies on this when the cache is missing or unparsable.
     */
    public ConversationInfo() {
        conversationType = TimelineItem.ItemType.GROUP_CHAT;
        lastMessageSetTime = -1;
        lastMessageCursor = -1;
    }

    /**
     * The order matters here. copyCommonFields must set conversationType before
     * fillByConversationType runs, because every fill method checks conversationType and does
     * nothing when it does not match. The unread count passed in at this point is the item's sort
     * order, where the list builders put the chat's unread count.
     */
    public ConversationInfo(TimelineItem c) {
        this();
        this.conversation = c;
        // This overwrites the -1 defaults with the item's cursor and last active time. For private
        // and secured chats, the fill step may later replace the cursor with the last message id.
        this.copyCommonFields();
        this.fillByConversationType();
    }

    private void copyCommonFields() {
        if (this.conversation != null) {
            this.conversationType = this.conversation.getType();
            this.setLastMessageCursor(this.conversation.getTimestamp());
            this.setLastMessageSetTime(this.conversation.getTimestamp());
            this.setUnreadCount(this.conversation.getSortOrder());
        }
    }

    /**
     * The casts below trust that getType() matches the runtime class. A PRIVATE_CHAT item that is
     * not a PrivateChat throws ClassCastException, and nothing catches it here. Types that are not
     * listed leave only the common fields set.
     */
    private void fillByConversationType() {
        if (this.conversation != null) {
            switch (this.conversation.getType()) {
                case PRIVATE_CHAT:
                    fillPrivateChat((PrivateChat) conversation, getUnreadCount());
                    break;
                case SECURED_PRIVATE_CHAT:
                    fillSecuredPrivateChat((SecuredChat) conversation, getUnreadCount());
                    break;
                case GROUP_CHAT:
                    // Group items are cast to GroupRecord, not GroupChat. Only the anonymous
                    // sender name needs the narrower GroupChat type.
                    fillGroupChat((GroupRecord) conversation, getUnreadCount());
                    break;
                case STRANGER_CHAT_ARCHIVE:
                    fillStrangerArchive((StrangerChatArchive) conversation);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clearing the count first means the preview rebuilt below carries no unread text.
     */
    public void resetUnreadAndReload() {
        this.setUnreadCount(0);
        this.fillByConversationType();
    }

    /**
     * Stranger archives never show their own unread count; it is always forced to 0. The cursor of
     * the archive is stored as the stranger unread count, and isArchived is stored as the
     * list-empty flag.
     */
    private void fillStrangerArchive(StrangerChatArchive c) {
        if (this.conversationType == TimelineItem.ItemType.STRANGER_CHAT_ARCHIVE) {
            this.setUnreadCount(0);
            this.setRoomName(ShanliaoApplication.getSharedContext().getString(R.string.stranger_msg_title));

            this.strangerChatUnreadCount = c.getSortOrder();
            this.strangerChatListEmpty = c.isArchived();
            this.lastMessageSetTime = c.getTimestamp();
        }
    }

    /**
     * Runs only when conversationType is PRIVATE_CHAT, so calling it on an info of another type is
     * a no-op. When there is no last message, the type, content, owner, direction, status and
     * cursor keep their previous values.
     */
    public void fillPrivateChat(PrivateChat c, int unreadCount) {
        if (this.conversationType == TimelineItem.ItemType.PRIVATE_CHAT) {
            long session = c.getKind().time();
            // For private chats, enableNotification takes the result of hasMessage for the peer,
            // and buildPrivatePreview reads it as headerTextShown. When it is true, the unread
            // text is left out of the owner line.
            this.enableNotification = ChatMessageFacade.getInstance().hasMessage(session);
            this.securedChat = false;
            this.setRoomLogo(c.getKind().getTitle());
            this.setRoomName(c.getKind().getUrl());
            this.setUserId(session);
            // Pinned to the top: the pin time (PrivateChatListBuilder's state value) is present.
            this.setSticky(c.hasExpiry());
            // This writes typing back to itself, so the typing state is kept across refills
            // instead of being reset.
            this.setTyping(this.typing);
            this.setBot(c.getAccountType() == AccountProfile.AccountType.BOT);

            Optional<Conversation.MessageSnapshot> sm = c.getLastMessage();
            // An absent draft is stored as an empty string, never as null.
            this.setDraft(c.getDraft().or(""));

            if (sm.isPresent()) {
                this.setMessageType(sm.get().getKind().getContentType());
                // In a private chat the sender id is always the peer, even for outgoing messages.
                // The direction field is what tells them apart.
                this.setLastMessageSenderId(session);
                this.setLastMessageContent(this.describePrivateMessage(c));

                this.setLastMessageOwner(this.buildPrivatePreview(c, enableNotification, unreadCount));

                this.setMessageDirection(sm.get().getDirection());
                this.lastMessageStatus = sm.get().getState();
                this.setLastMessageCursor(sm.get().getId());
                // The row's time is the last message's (the item's own timestamp is its cursor).
                this.setLastMessageSetTime(sm.get().getTimestamp());
            }

        }

    }

    private ChatMessage.MessageStatus lastMessageStatus;

    public ChatMessage.MessageStatus getLastMessageStatus() {
        return lastMessageStatus;
    }

    public void setLastMessageStatus(ChatMessage.MessageStatus lastMessageStatus) {
        this.lastMessageStatus = lastMessageStatus;
    }

    /**
     * Runs only for GROUP_CHAT and only when the group is present. Otherwise only the anonymous
     * sender name, if any, is updated.
     */
    public void fillGroupChat(GroupRecord c, int unreadCount) {
        if (this.conversationType == TimelineItem.ItemType.GROUP_CHAT) {
            if (c instanceof GroupChat) {
                GroupChat hc = (GroupChat) c;
                this.lastMessageSenderName = hc.getExtra();
            }

            if (c.getGroup() != null) {
                this.mentions = c.getMentions();

                this.enableNotification = !c.getGroup().isMuted();
                // A group without full mode ("fm": every message pushed) pulls its messages.
                this.syncType = !c.getGroup().isFullMode() ? PullPushType.PULL
                        : PullPushType.PUSH;
                this.securedChat = false;
                this.groupAudioChat = c.isGroupAudioChat();

                // A member or online count that is absent becomes 0.
                this.totalCount = ((Integer) c.getGroup().getMemberCount())
                        .intValue();
                this.onlineCount = c.getGroup().getOnlineNumber().or(0)
                        .intValue();
                GroupInfo h = c.getGroup();

                if (h.getAvatar().isPresent()) {
                    this.setRoomLogo(
                            NetUtils.resolveUrl(h.getAvatar().get()));
                }

                // A group without a custom name gets a preview name built from its id rather than
                // a stored name.
                if (h.getCustomName().isPresent()) {
                    this.setRoomName(h.getCustomName().get());
                } else {
                    this.setRoomName(
                            GroupNameUtils.buildGroupNamePreview(h.getGroupId()));
                }
                this.setRoomId(c.getGroup().getGroupId());
                this.setJoinMemberCount(
                        ((Integer) c.getGroup().getMemberCount())
                                .intValue());

                this.setSticky(c.isSticky());
                this.setTyping(this.typing);
                this.setDraft(c.getDraft().or(""));
                // The mention flags inside this block are computed again right after it, with the
                // same inputs. The code after the block runs whether or not there is a last
                // message, so editing only this copy changes nothing.
                if (c.hasLastMessage()) {
                    this.setMessageDirection(c.getLastMessageDirection());
                    this.setMessageUuid(c.getLastMessageUuid());
                    this.setMessageType(c.getLastMessageType());
                    this.setLastMessageSenderId(c.getLastMessageSenderId());
                    this.setLastMessageSenderNickName(c.getLastMessageSenderNickName());
                    this.setLastMessageOwner(
                            this.buildGroupPreview(c, enableNotification, unreadCount));
                    this.setLastMessageContent(this.describeGroupMessage(c));

                    MentionPriority p = c.getMentionPriority().or(MentionPriority.NONE);
                    // Both a direct mention and an owner @all count as a new @ message. Only the
                    // @all priority also sets atAll.
                    this.setNewAtMessage(
                            p == MentionPriority.NEW_BE_MENTIONED_MESSAGE_RECEIVED ||
                                    p == MentionPriority.NEW_GROUP_OWNER_AT_ALL_MESSAGE_RECEIVED);
                    this.setAtAll(p == MentionPriority.NEW_GROUP_OWNER_AT_ALL_MESSAGE_RECEIVED);
                    this.setFollowedMessageReceived(
                            p == MentionPriority.NEW_MESSAGE_FROM_FOLLOWED_MEMBER_RECEIVED);

                    this.lastMessageStatus = c.getLastMessageStatus();
                    // The row's time is the last message's (the item's own timestamp is not a time).
                    this.setLastMessageSetTime(c.getCreatedAt());
                }
                MentionPriority p = c.getMentionPriority().or(MentionPriority.NONE);
                this.setNewAtMessage(p == MentionPriority.NEW_BE_MENTIONED_MESSAGE_RECEIVED ||
                        p == MentionPriority.NEW_GROUP_OWNER_AT_ALL_MESSAGE_RECEIVED);
                this.setAtAll(p == MentionPriority.NEW_GROUP_OWNER_AT_ALL_MESSAGE_RECEIVED);
                this.setFollowedMessageReceived(
                        p == MentionPriority.NEW_MESSAGE_FROM_FOLLOWED_MEMBER_RECEIVED);
                // The group cursor is taken from the record even when there is no last message. A
                // stale cursor from an earlier fill is therefore always replaced.
                this.setLastMessageCursor(c.getLastMessageCursor());

            }
        }
    }

    /**
     * This mirrors fillPrivateChat for secured chats. Here, enableNotification comes from whether
     * the conversation is pinned, and the room id is set to the secured chat id. That room id is
     * the one later passed to the red packet formatter.
     */
    public void fillSecuredPrivateChat(SecuredChat c, int unreadCount) {
        if (this.conversationType == TimelineItem.ItemType.SECURED_PRIVATE_CHAT) {
            long session = c.getKind().time();
            this.securedChatStatus = c.getChatStatus();
            this.enableNotification = SecuredChatFacade.getInstance().isConversationPinned(c.getTime());
            this.securedChat = true;
            this.setRoomLogo(c.getKind().getTitle());
            this.setRoomName(c.getKind().getUrl());
            this.setUserId(session);
            this.setRoomId(c.getTime());
            this.setSticky(c.isPinned());
            this.setTyping(this.typing);
            this.setDraft(c.getDraft().or(""));

            Optional<Conversation.MessageSnapshot> sm = c.getLastMessage();
            if (sm.isPresent()) {
                this.setMessageType(sm.get().getKind().getContentType());
                this.setLastMessageSenderId(session);
                this.setLastMessageContent(this.describeSecuredMessage(c));

                this.setLastMessageOwner(this.buildSecuredPreview(c, enableNotification, unreadCount));

                this.setMessageDirection(sm.get().getDirection());
                this.setLastMessageCursor(sm.get().getId());
                this.lastMessageStatus = sm.get().getState();
            }

        }

    }

    /**
     * The result is empty when the header text is shown or when count is 0. Otherwise the count is
     * formatted through the unread string resource; for example, a count of 5 produces that string
     * with the badge form of 5.
     */
    public String buildUnreadText(long count, boolean headerTextShown) {
        String text = headerTextShown ? ""
                : count == 0 ? ""
                : String.format(
                ContextUtils.getSharedContext().getString(R.string.number_of_unread_messages),
                BadgeFormatter.formatTabBadgeCount(count)
        );
        return text;
    }

    /**
     * No sender prefix is added when a draft exists, when the record hides the prefix, or when it
     * has no sender. For my own predefined messages, the prefix is the "myself" string, with no ":
     * " after it. For my own messages of any other type, there is no prefix at all.
     */
    private String buildSenderPrefix(GroupRecord c) {
        String prefix = "";
        if (c.getDraft().isPresent() || c.isSenderPrefixHidden() || c.isSenderless()) {
            prefix = "";
        } else {
            switch (c.getLastMessageType()) {
                case PREDEFINED:
                    prefix = c.isSentByMe() ? ContextUtils.getSharedContext()
                            .getString(R.string.myself) : c.getLastMessageSenderNickName() + ": ";
                    break;
                default:
                    prefix = c.isSentByMe() ? "" : c.getLastMessageSenderNickName() + ": ";
                    break;
            }
        }

        return prefix;
    }

    /**
     * The owner line is the unread text followed by the sender prefix, for example "<unread
     * text>Alice: ". It returns null only when there is no record.
     */
    private String buildGroupPreview(GroupRecord c,
                                     boolean headerTextShown, long count) {
        if (null == c) {
            return null;
        }
        return buildUnreadText(count, headerTextShown) + buildSenderPrefix(c);
    }

    /**
     * Private and secured previews have no sender prefix, only the unread text.
     */
    private String buildPrivatePreview(PrivateRecord c,
                                       boolean headerTextShown, long count) {
        if (null == c) {
            return null;
        }
        return buildUnreadText(count, headerTextShown);
    }

    private String buildSecuredPreview(SecuredChat c,
                                       boolean headerTextShown, long count) {
        if (null == c) {
            return null;
        }
        return buildUnreadText(count, headerTextShown);
    }

    protected String decorateText(String text, AppTypes.AppTypeGroup.AppType appType) {
        return AppUtils.getDisplayText(text, appType);
    }

    /**
     * Returns the list preview for the last group message. Each case casts getLastMessageBody to
     * the class that matches the content type, so a mismatched body throws ClassCastException.
     * Only the AUDIO_CHAT case catches that exception.
     */
    private String describeGroupMessage(GroupRecord c) {
        if (null == c) {
            return null;
        }

        String msgContent = null;

        switch (c.getLastMessageType()) {
            case UNKNOWN:
                msgContent = SystemUtils
                        .orDefault(MessageConverter.getUnknownTextFromRecord(c));
                break;
            case SYSTEM:
            case VIBRATION:
                // a kicked-out member's group is hidden from the list
                if (c.getLastMessageType() == MessageContent.ContentType.SYSTEM
                        && ((SystemMessage) c.getLastMessageBody()).getType()
                        == SystemMessageType.MEMBER_KICKED_OUT_OF_GROUP
                        && c.getGroup() != null
                        && !GroupInfoFacade.getInstance().isMuted(c.getGroup().getGroupId())) {
                    // This side effect hides the row, and the flag is never set back to true on
                    // this instance. A later refill therefore cannot bring the row back; only a
                    // new ConversationInfo can.
                    this.visible = false;
                }
                msgContent = MessageSummary.getSummary(c);

                break;
            case GIF:
                msgContent = ContextUtils.getSharedContext().getString(R.string.MessageItem_image);
                String textTip = ((GifContent) c
                        .getLastMessageBody())
                        .getInfoDescription().or("");
                // The caption is appended directly after the label with no separator. An empty
                // caption leaves the label alone.
                if (!StringUtils.isEmpty(textTip)) {
                    msgContent = msgContent + textTip;
                }
                break;
            case TEXT:
                String content = ((TextContent) c.getLastMessageBody()).getText();
                msgContent = MentionFormatter.formatMentions(content, c.getMentions(),
                        c.getLastMessageMentions());
                break;
            case IMAGE:
                msgContent = ContextUtils.getSharedContext().getString(R.string.MessageItem_image);
                String tip = "";
                Optional<RichText> richText = ((ImageContent) c
                        .getLastMessageBody()).getInfo();
                if (richText.isPresent()) {
                    tip = richText.get().getText();
                }
                if (!StringUtils.isEmpty(tip)) {
                    msgContent = msgContent + tip;
                }
                break;
            case FILE:
                FileContent fileContent = (FileContent) c.getLastMessageBody();
                msgContent = fileContent.getName();
                break;
            case AUDIO_FILE:
                AudioFileContent audioFileContent = (AudioFileContent) c
                        .getLastMessageBody();
                String fileName = audioFileContent.getFileName().or("");
                // A file name that is present shows the music label. An empty name falls back to
                // the raw file path.
                msgContent = StringUtils.isEmpty(fileName) ? audioFileContent.getFilePath()
                        : "[" + ContextUtils.getApplication().getResources().getString(R.string.music) + "]";
                break;
            case LOCATION:
                msgContent = ContextUtils.getSharedContext().getString(R.string.MessageItem_location);
                break;
            case PREDEFINED:
                PredefinedContent predefinedContent = (PredefinedContent) c
                        .getLastMessageBody();
                msgContent = (predefinedContent.getType() == PredefinedContent.PredefinedType.POKE) ? ContextUtils.getSharedContext()
                        .getString(R.string.poke) : "[预定义信息]";
                break;
            case VIDEO:
                msgContent = ContextUtils.getSharedContext().getString(R.string.MessageItem_video);
                break;
            case SOUND:
                msgContent = ContextUtils.getSharedContext().getString(R.string.MessageItem_voice);
                break;
            case PERSONAL_CARD:
                msgContent = "[" + ContextUtils.getSharedContext().getString(R.string.card_message) + "]";
                break;
            case GROUP_CARD:
                msgContent = "[" + ContextUtils.getSharedContext()
                        .getString(R.string.group_card_message) + "]";
                break;
            case BOT_USER_CARD:
                msgContent = "[" + ContextUtils.getSharedContext().getString(R.string.card_message) + "]";
                break;
            case TRANSFER_CREATE:
                msgContent = "[" + ContextUtils.getSharedContext()
                        .getString(R.string.transfer_message) + "]";
                msgContent = decorateText(msgContent, AppTypes.AppTypeGroup.AppType.RED_PACKET);
                break;
            case RED_PACKET:
                RedPacketContent redPacketContent = (RedPacketContent) c
                        .getLastMessageBody();
                // Action 301 shows the generic red packet label. Every other action is formatted
                // by RedPacketUiUtil, using this.roomId, which must already be set; fillGroupChat
                // sets it before it describes the message.
                if (redPacketContent.getIntAction() == 301) {
                    msgContent = "[" + ContextUtils.getSharedContext().getString(R.string.red_packet_message) + "]";
                    msgContent = decorateText(msgContent, AppTypes.AppTypeGroup.AppType.RED_PACKET);
                } else {
                    msgContent = RedPacketUiUtil.buildRedPacketMessage(
                            (RedPacketContent) c.getLastMessageBody(), this.roomId, true, null)
                            .toString();
                }
                break;
            case SHARE_INNER_GAME: {
                String gameMessage = "[" + ContextUtils.getApplication().getResources().getString(R.string.app_message) + "]";
                msgContent = decorateText(gameMessage, AppTypes.AppTypeGroup.AppType.GAME);
                break;
            }
            case STICKER:
                StickerContent stickerContent = (StickerContent) c
                        .getLastMessageBody();
                // Stickers are shown as a placeholder token followed by the thumbnail, which is
                // presumably expanded later by the list renderer.
                msgContent = "[%EXTENDED_EMOTION%"
                        + stickerContent.getThumbnail() + "]";
                break;
            case GROUP_ANNOUNCEMENT:
                msgContent = "[" + ContextUtils.getSharedContext()
                        .getString(R.string.group_announcement) + "]";
                break;
            case AUDIO_CHAT:
                try {
                    CallSignal audioChatMessageContent = (CallSignal) c
                            .getLastMessageBody();

                    switch (audioChatMessageContent.getSignal()) {
                        case START_AUDIO_CHAT_IN_GROUP:
                            // Whether the text is first person or third person is decided by
                            // comparing the sender id with the current user id.
                            msgContent = (c.getLastMessageSenderId() == (ChatHistoryStore.getInstance().getCurrentUserId())) ? ShanliaoApplication.getSharedContext().getString(R.string.send_talk_request_in_group) : (AppUtils.wrapHighlightFont(c.getLastMessageSenderNickName()) + ShanliaoApplication.getSharedContext()
                                    .getString(R.string.send_talk_request_in_group_suffix));
                            break;
                        case END_AUDIO_CHAT_IN_GROUP:
                            long durationTimeSeconds = ((GroupAudioChatEndSignal) audioChatMessageContent)
                                    .getDuration();
                            // A duration of 0 or less is shown as 1 second, so an ended call never
                            // shows a zero length.
                            if (durationTimeSeconds <= 0L) {
                                durationTimeSeconds = 1L;
                            }

                            msgContent = c.getLastMessageSenderId() == (ChatHistoryStore.getInstance().getCurrentUserId()) ? ShanliaoApplication.getSharedContext()
                                    .getString(R.string.send_talk_end_request_in_group) + ", " + ShanliaoApplication
                                    .getSharedContext()
                                    .getString(R.string.send_talk_in_group_duration) + "" + TimeFormatUtil.formatElapsedTime(durationTimeSeconds) :
                                    AppUtils.wrapHighlightFont(c.getLastMessageSenderNickName()) +
                                            ShanliaoApplication.getSharedContext()
                                                    .getString(R.string.send_talk_end_request_in_group_suffix) + ", " + ShanliaoApplication
                                            .getSharedContext()
                                            .getString(R.string.send_talk_in_group_duration) + ""
                                            + TimeFormatUtil.formatElapsedTime(durationTimeSeconds);
                            break;
                        default:
                            msgContent = AppUtils.getAlternativeMessage();
                            break;
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    msgContent = AppUtils.getAlternativeMessage();
                }

                break;
            case LINK:
                LinkContent linkContent = (LinkContent) c.getLastMessageBody();
                msgContent = ContextUtils.getSharedContext().getString(R.string.share_link_label) + linkContent.getUrl();
                break;
            case MEDIA_ORDER:
                msgContent = ContextUtils.getSharedContext().getString(R.string.media_order_msg);
                break;
            default:
                msgContent = AppUtils.getAlternativeMessage();
                break;
        }

        return msgContent;
    }

    /**
     * Returns "you" or "other side" followed by the given label, depending on the direction of the
     * last message. It calls get() on the last message without a check, so callers must only use
     * it when a last message exists.
     */
    private static String prefixWithSide(PrivateRecord c,
                                         int sideLabelResId) {
        String prefix = ChatMessage.MessageDirection.OUT == c
                .getLastMessage().get().getDirection() ? ShanliaoApplication.getSharedContext().getString(R.string.you) + ShanliaoApplication.getSharedContext().getString(sideLabelResId) : ShanliaoApplication.getSharedContext().getString(R.string.other_side) + ShanliaoApplication.getSharedContext()
                .getString(sideLabelResId);

        return prefix;
    }

    /**
     * With no last message, the content is NullMessage, so the switch goes through that content's
     * type. A null kind returns null.
     */
    private String describePrivateMessage(PrivateChat c) {
        if (null == c) {
            return null;
        }

        String msgContent = null;

        Optional<Conversation.MessageSnapshot> sm = c.getLastMessage();
        MessageContent content;
        if (sm.isPresent()) {
            content = sm.get().getKind();
        } else {
            content = NullMessage.getInstance();
        }
        if (content == null) {
            return null;
        }

        switch (content.getContentType()) {
            case UNKNOWN:
                msgContent = SystemUtils
                        .orDefault(MessageConverter.getUnknownTextFromPacketWithSender(c));
                break;
            case SYSTEM:
                msgContent = ChatMessageUtils.getPreviewText(c);
                break;
            case VIBRATION:
                msgContent = ChatMessageUtils.getPreviewText((PrivateRecord) c);
                break;
            case GIF:
                msgContent = ContextUtils.getSharedContext().getString(R.string.MessageItem_image);
                String textTip = ((GifContent) content)
                        .getInfoDescription().or("");
                if (!StringUtils.isEmpty(textTip)) {
                    msgContent = msgContent + textTip;
                }
                break;
            case TEXT:
                // No group mention list exists in a private chat, so only the snapshot's
                // participants are used to format mentions.
                msgContent = MentionFormatter.formatMentions(
                        ((TextContent) content).getText(),
                        Collections.emptyList(),
                        sm.isPresent() ? sm.get().getParticipants() : Collections.emptyList());
                break;
            case IMAGE:
                msgContent = ContextUtils.getSharedContext().getString(R.string.MessageItem_image);
                String tip = "";
                Optional<RichText> richText = ((ImageContent) content)
                        .getInfo();
                if (richText.isPresent()) {
                    tip = richText.get().getText();
                }
                if (!StringUtils.isEmpty(tip)) {
                    msgContent = msgContent + tip;
                }

                break;
            case FILE:
                FileContent fileContent = (FileContent) content;
                msgContent = fileContent.getName();
                break;
            case AUDIO_FILE:
                msgContent = "[" + ContextUtils.getApplication().getResources().getString(R.string.music) + "]";
                break;
            case LOCATION:
                msgContent = ContextUtils.getSharedContext().getString(R.string.MessageItem_location);
                break;
            case PREDEFINED:
                PredefinedContent predefinedContent = (PredefinedContent) content;
                msgContent = (predefinedContent.getType() == PredefinedContent.PredefinedType.POKE) ? ContextUtils.getSharedContext()
                        .getString(R.string.poke) : "[预定义信息]";
                break;
            case VIDEO:
                msgContent = ContextUtils.getSharedContext().getString(R.string.MessageItem_video);
                break;
            case SOUND:
                msgContent = ContextUtils.getSharedContext().getString(R.string.MessageItem_voice);
                break;
            case LINK:
                LinkContent linkContent = (LinkContent) content;
                msgContent = ContextUtils.getSharedContext().getString(R.string.share_link_label) + linkContent.getUrl();
                break;
            case PERSONAL_CARD:
                msgContent = "[" + ContextUtils.getSharedContext().getString(R.string.card_message) + "]";
                break;
            case GROUP_CARD:
                msgContent = "[" + ContextUtils.getSharedContext()
                        .getString(R.string.group_card_message) + "]";
                break;
            case BOT_USER_CARD:
                msgContent = "[" + ContextUtils.getSharedContext().getString(R.string.card_message) + "]";
                break;
            case TRANSFER_CREATE:
                msgContent = "[" + ContextUtils.getSharedContext()
                        .getString(R.string.transfer_message) + "]";
                msgContent = decorateText(msgContent, AppTypes.AppTypeGroup.AppType.RED_PACKET);
                break;
            case WALLET_NOTIFY:
                msgContent = "[" + ContextUtils.getApplication().getResources().getString(R.string.wallet_message) + "]";
                msgContent = decorateText(msgContent, AppTypes.AppTypeGroup.AppType.WALLET);
                break;
            case RED_PACKET:
                RedPacketContent redPacketContent = (RedPacketContent) content;
                // Kinds 302 and 303 are formatted by RedPacketUiUtil. Every other kind shows the
                // generic red packet label. Note that this is the reverse of the group check on
                // 301.
                if (redPacketContent.getKind() == 302 || redPacketContent.getKind() == 303) {
                    msgContent = RedPacketUiUtil.buildRedPacketMessage(
                            (RedPacketContent) content, this.roomId, false, null)
                            .toString();
                } else {
                    msgContent = "[" + ContextUtils.getSharedContext().getString(R.string.red_packet_message) + "]";
                    msgContent = decorateText(msgContent, AppTypes.AppTypeGroup.AppType.RED_PACKET);
                }
                break;
            case SHARE_INNER_GAME: {
                String gameMessage = "[" + ContextUtils.getApplication().getResources().getString(R.string.app_message) + "]";
                msgContent = decorateText(gameMessage, AppTypes.AppTypeGroup.AppType.GAME);
                break;
            }
            case STICKER:
                StickerContent stickerContent = (StickerContent) content;
                msgContent = "[%EXTENDED_EMOTION%"
                        + stickerContent.getThumbnail() + "]";
                break;
            case GROUP_ANNOUNCEMENT:
                msgContent = "[" + ContextUtils.getSharedContext()
                        .getString(R.string.group_announcement) + "]";
                break;
            case MEDIA_ORDER:
                msgContent = ContextUtils.getSharedContext().getString(R.string.media_order_msg);
                break;
            case AUDIO_CHAT:

                try {
                    CallSignal audioChatMessageContent = (CallSignal) content;
                    Logger.log2("getLastPrivateMessageContentDescription audioChatMessageContent.getAudioChatMessageType():" + audioChatMessageContent.getSignal());
                    switch (audioChatMessageContent.getSignal()) {
                        case AUDIO_CHAT_CANCELED:
                            msgContent = ChatMessage.MessageDirection.OUT == c
                                    .getLastMessage().get().getDirection() ? ShanliaoApplication.getSharedContext().getString(R.string.you) + ShanliaoApplication.getSharedContext()
                                    .getString(R.string.cancel_talk_suffix) : SdkCheck.checkSdkSupport(false) ? prefixWithSide(c,
                                    R.string.cancel_talk_suffix) : ShanliaoApplication.getSharedContext()
                                    .getString(R.string.not_allow_use_audio_of_low_sdk);
                            break;
                        case START_AUDIO_CHAT:
                            msgContent = prefixWithSide(c,
                                    R.string.send_talk_request_suffix);
                            break;
                        case AUDIO_CHAT_REJECTED:
                            Logger.log2("AUDIO_CHAT_REJECTED content:" + (AudioChatRejectedSignal) c.getLastMessage().get()
                                    .getKind());
                            msgContent = prefixWithSide(c, R.string.reject_talk_suffix);

                            break;
                        case NO_RESPONSE:
                            // With a last message present, "no response" is shown when the peer is
                            // the current user. Otherwise "no accept" is shown, or a low-SDK
                            // notice when the SDK check fails. With no last message, the text is
                            // "no response".
                            msgContent = c.getLastMessage().isPresent() ? (c.getKind().time() == ChatHistoryStore.getInstance().getCurrentUserId()) ? ShanliaoApplication.getSharedContext().getString(R.string.no_response) : SdkCheck.checkSdkSupport(false) ? ShanliaoApplication.getSharedContext().getString(R.string.no_accept) : ShanliaoApplication.getSharedContext()
                                    .getString(R.string.not_allow_use_audio_of_low_sdk) : ShanliaoApplication.getSharedContext().getString(R.string.no_response);
                            break;
                        case AUDIO_CHAT_END:
                            long durationTimeSeconds = ((AudioChatEndSignal) audioChatMessageContent)
                                    .getDuration();
                            if (durationTimeSeconds <= 0L) {
                                durationTimeSeconds = 1L;
                            }
                            msgContent = ShanliaoApplication.getSharedContext()
                                    .getString(R.string.end_talk_audio) + " "
                                    + TimeFormatUtil.formatElapsedTime(durationTimeSeconds);
                            break;
                        case START_VIDEO_CALL:
                            msgContent = prefixWithSide(c,
                                    R.string.send_video_call_request_suffix);
                            break;
                        case VIDEO_CALL_CANCELED:
                            msgContent = ChatMessage.MessageDirection.OUT == c
                                    .getLastMessage().get().getDirection() ? ShanliaoApplication.getSharedContext().getString(R.string.you) + ShanliaoApplication.getSharedContext()
                                    .getString(R.string.cancel_video_call_suffix) : SdkCheck.checkSdkSupport(false) ? ShanliaoApplication.getSharedContext().getString(R.string.other_side) + ShanliaoApplication.getSharedContext()
                                    .getString(R.string.cancel_video_call_suffix) : ShanliaoApplication.getSharedContext()
                                    .getString(R.string.not_allow_use_video_of_low_sdk);
                            break;
                        case VIDEO_CALL_REJECTED:
                            msgContent = prefixWithSide(
                                    c,
                                    ChatMessage.MessageDirection.OUT == c
                                            .getLastMessage().get().getDirection() ? R.string.reject_video_call_other_suffix
                                            : R.string.reject_video_call_suffix);
                            break;
                        case VIDEO_NO_RESPONSE:
                            msgContent = c.getLastMessage().isPresent() ? (c.getKind().time() == ChatHistoryStore.getInstance().getCurrentUserId()) ? ShanliaoApplication.getSharedContext().getString(R.string.no_response) : SdkCheck.checkSdkSupport(false) ? ShanliaoApplication.getSharedContext().getString(R.string.no_accept) : ShanliaoApplication.getSharedContext()
                                    .getString(R.string.not_allow_use_audio_of_low_sdk) : ShanliaoApplication.getSharedContext().getString(R.string.no_response);
                            break;
                        case AUDIO_CALL_USER_IS_BUSY_NOW:
                        case VIDEO_CALL_USER_IS_BUSY_NOW:
                            // As in the chat (MessageConverter), our own busy message says the user
                            // is busy and the other side's says the call was cancelled.
                            int busyLabelRes = ChatMessage.MessageDirection.OUT == c.getLastMessage().get().getDirection() ? R.string.video_call_user_is_busy_now : R.string.cancel_talk_suffix;
                            msgContent = prefixWithSide(c, busyLabelRes);
                            break;
                        case VIDEO_CALL_END:
                            long durationTimeSeconds2 = ((VideoCallEndSignal) audioChatMessageContent).getDuration();
                            if (durationTimeSeconds2 <= 0L) {
                                durationTimeSeconds2 = 1L;
                            }
                            msgContent = ShanliaoApplication.getSharedContext()
                                    .getString(R.string.end_talk_video) + " "
                                    + TimeFormatUtil.formatElapsedTime(durationTimeSeconds2);
                            break;
                        default:
                            msgContent = AppUtils.getAlternativeMessage();
                            break;
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    msgContent = AppUtils.getAlternativeMessage();
                }

                break;
            default:
                msgContent = AppUtils.getAlternativeMessage();
                break;
        }

        return msgContent;
    }

    /**
     * This is the secured chat version of describePrivateMessage. It has no VIBRATION,
     * WALLET_NOTIFY, MEDIA_ORDER or AUDIO_CHAT cases, so those types get the alternative message.
     */
    private String describeSecuredMessage(SecuredChat c) {
        if (null == c) {
            return null;
        }

        String msgContent = null;

        Optional<Conversation.MessageSnapshot> sm = c.getLastMessage();
        MessageContent content;
        if (sm.isPresent()) {
            content = sm.get().getKind();
        } else {
            content = NullMessage.getInstance();
        }
        if (content == null) {
            return null;
        }

        switch (content.getContentType()) {
            case UNKNOWN:
                msgContent = SystemUtils
                        .orDefault(MessageConverter.getUnknownTextFromNotice(c));
                break;
            case SYSTEM:
                msgContent = ChatMessageUtils.getPreviewText(c);
                break;
            case GIF:
                msgContent = ContextUtils.getSharedContext().getString(R.string.MessageItem_image);
                String textTip = ((GifContent) content)
                        .getInfoDescription().or("");
                if (!StringUtils.isEmpty(textTip)) {
                    msgContent = msgContent + textTip;
                }
                break;
            case TEXT:
                msgContent = MentionFormatter.formatMentions(
                        ((TextContent) content).getText(),
                        Collections.emptyList(),
                        sm.isPresent() ? sm.get().getParticipants() : Collections.emptyList());
                break;
            case IMAGE:
                msgContent = ContextUtils.getSharedContext().getString(R.string.MessageItem_image);
                String tip = "";
                Optional<RichText> richText = ((ImageContent) content)
                        .getInfo();
                if (richText.isPresent()) {
                    tip = richText.get().getText();
                }
                if (!StringUtils.isEmpty(tip)) {
                    msgContent = msgContent + tip;
                }

                break;
            case FILE:
                FileContent fileContent = (FileContent) content;
                msgContent = fileContent.getName();
                break;
            case AUDIO_FILE:
                AudioFileContent audioFileContent = (AudioFileContent) content;
                String fileName = audioFileContent.getFileName().or("");
                // An empty file name falls back to the file path. Otherwise the name is read a
                // second time; the result is the same as the first read.
                if (StringUtils.isEmpty(fileName)) {
                    fileName = audioFileContent.getFilePath();
                } else {
                    fileName = ((AudioFileContent) content)
                            .getFileName().or("");
                }
                msgContent = fileName;
                break;
            case LOCATION:
                msgContent = ContextUtils.getSharedContext().getString(R.string.MessageItem_location);
                break;
            case PREDEFINED:
                PredefinedContent predefinedContent = (PredefinedContent) content;
                msgContent = (predefinedContent.getType() == PredefinedContent.PredefinedType.POKE) ? ContextUtils.getSharedContext()
                        .getString(R.string.poke) : "[预定义信息]";
                break;
            case VIDEO:
                msgContent = ContextUtils.getSharedContext().getString(R.string.MessageItem_video);
                break;
            case SOUND:
                msgContent = ContextUtils.getSharedContext().getString(R.string.MessageItem_voice);
                break;
            case LINK:
                LinkContent linkContent = (LinkContent) content;
                msgContent = ContextUtils.getSharedContext().getString(R.string.share_link_label) + linkContent.getUrl();
                break;
            case PERSONAL_CARD:
                msgContent = "[" + ContextUtils.getSharedContext().getString(R.string.card_message) + "]";
                break;
            case GROUP_CARD:
                msgContent = "[" + ContextUtils.getSharedContext()
                        .getString(R.string.group_card_message) + "]";
                break;
            case BOT_USER_CARD:
                msgContent = "[" + ContextUtils.getSharedContext().getString(R.string.card_message) + "]";
                break;
            case TRANSFER_CREATE:
                msgContent = "[" + ContextUtils.getSharedContext()
                        .getString(R.string.transfer_message) + "]";
                msgContent = decorateText(msgContent, AppTypes.AppTypeGroup.AppType.RED_PACKET);
                break;
            case RED_PACKET:
                RedPacketContent redPacketContent = (RedPacketContent) content;
                if (redPacketContent.getKind() == 302 || redPacketContent.getKind() == 303) {
                    msgContent = RedPacketUiUtil.buildRedPacketMessage(
                            (RedPacketContent) content, this.roomId, false, null)
                            .toString();
                } else {
                    msgContent = "[" + ContextUtils.getSharedContext().getString(R.string.red_packet_message) + "]";
                    msgContent = decorateText(msgContent, AppTypes.AppTypeGroup.AppType.RED_PACKET);
                }
                break;
            case SHARE_INNER_GAME: {
                String gameMessage = "[" + ContextUtils.getApplication().getResources().getString(R.string.app_message) + "]";
                msgContent = decorateText(gameMessage, AppTypes.AppTypeGroup.AppType.GAME);
                break;
            }
            case STICKER:
                StickerContent stickerContent = (StickerContent) content;
                msgContent = "[%EXTENDED_EMOTION%"
                        + stickerContent.getThumbnail() + "]";
                break;
            case GROUP_ANNOUNCEMENT:
                msgContent = "[" + ContextUtils.getSharedContext()
                        .getString(R.string.group_announcement) + "]";
                break;
            default:
                msgContent = AppUtils.getAlternativeMessage();
                break;
        }

        return msgContent;
    }

    public PullPushType getSyncType() {
        return syncType;
    }

    public PullPushType syncType = PullPushType.UNKNOWN;

    public long getLastMessageSenderId() {

        return lastMessageSenderId;
    }

    public void setLastMessageSenderId(long lastMessageSenderId) {
        this.lastMessageSenderId = lastMessageSenderId;
    }

    public String getLastMessageSenderNickName() {
        return lastMessageSenderNickName;
    }

    public void setLastMessageSenderNickName(String lastMessageSenderNickName) {
        this.lastMessageSenderNickName = lastMessageSenderNickName;
    }

    private TimelineItem conversation;

    public String getLastMessageContent() {
        return lastMessageContent;
    }

    public void setLastMessageContent(String lastMessageContent) {
        this.lastMessageContent = lastMessageContent;
    }

    public String getLastMessageOwner() {
        return lastMessageOwner;
    }

    public void setLastMessageOwner(String lastMessageOwner) {
        this.lastMessageOwner = lastMessageOwner;
    }

    public long getRoomId() {
        return this.roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return this.roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomLogo() {
        return this.roomLogo;
    }

    public void setRoomLogo(String roomLogo) {
        this.roomLogo = roomLogo;
    }

    public int getJoinMemberCount() {
        return this.joinMemberCount;
    }

    public void setJoinMemberCount(int joinMemberCount) {
        this.joinMemberCount = joinMemberCount;
    }

    public long getRoomOwnerId() {
        return this.roomOwnerId;
    }

    public void setRoomOwnerId(long roomOwnerId) {
        this.roomOwnerId = roomOwnerId;
    }

    public int greetCount;

    private int unreadCount;
    public long totalCount;
    public long onlineCount;
    public boolean enableNotification;
    public boolean securedChat;
    public boolean groupAudioChat;
    public boolean destructMode;
    private long roomId;
    private long roomOwnerId;
    private String roomLogo;
    private String roomName;
    private int joinMemberCount;
    private long lastMessageSenderId;
    private String lastMessageSenderNickName;
    private String lastMessageContent;
    private String lastMessageOwner;
    private boolean atAll;

    public boolean isAtAll() {
        return atAll;
    }

    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    /**
     * This never returns null. Null or unparsable JSON gives a bare instance with the constructor
     * defaults. The fields conversation, mentions and visible are never restored, so the cached
     * row's sender name getter uses the stored name and the row always counts as visible.
     */
    public static ConversationInfo fromJson(String json) {
        ConversationInfo conversation = new ConversationInfo();
        if (json != null) {
            Map<Object, Object> map = null;
            try {
                // Parse failures are swallowed on purpose, so a corrupt cache entry yields the
                // default instance instead of an exception.
                map = CacheUtils.JsonUtil.toMap(json);
            } catch (Exception e) {
            }
            if (map != null) {
                conversation.lastMessageSenderName = CacheUtils.ExceptionUtils
                        .toStringValue(map.get("KEY_LASTMESSAGE_ANMS_NAME"));
                conversation.favourite = CacheUtils.ExceptionUtils
                        .toBoolean((String) map.get("KEY_ISINFAVOURITE"));
                // Numbers are written as numbers by toJson but cast to String here. That cast only
                // works if CacheUtils.JsonUtil.toMap returns these values as strings.
                conversation.unreadCount = CacheUtils.ExceptionUtils
                        .toInt((String) map.get("KEY_UNREADCOUNT"));
                conversation.totalCount = CacheUtils.ExceptionUtils
                        .toLong((String) map.get("KEY_TOTALCOUNT"));
                conversation.onlineCount = CacheUtils.ExceptionUtils
                        .toLong((String) map.get("KEY_ONLINECOUNT"));
                conversation.enableNotification = CacheUtils.ExceptionUtils
                        .toBoolean((String) map.get("KEY_ISENABLENOTIFICATION"));
                conversation.bot = CacheUtils.ExceptionUtils
                        .toBoolean((String) map.get("KEY_ISBOT"));

                conversation.strangerChatUnreadCount = CacheUtils.ExceptionUtils
                        .toInt((String) map.get("KEY_STRANGER_CHAT_UNREAD_COUNT"));
                conversation.strangerChatListEmpty = CacheUtils.ExceptionUtils
                        .toBoolean((String) map.get("KEY_STRANGER_CHAT_LIST_IS_EMPTY"));

                conversation.setRoomLogo(CacheUtils.ExceptionUtils
                        .toStringValue(map.get("KEY_ROOMLOGO")));
                conversation.setRoomName(CacheUtils.ExceptionUtils
                        .toStringValue(map.get("KEY_ROOMNAME")));
                conversation.setRoomId(CacheUtils.ExceptionUtils
                        .toLong((String) map.get("KEY_ROOMID")));
                conversation.setUserId(CacheUtils.ExceptionUtils
                        .toLong((String) map.get("KEY_USERID")));
                conversation.setRoomOwnerId(CacheUtils.ExceptionUtils
                        .toLong((String) map.get("KEY_ROOMOWNERID")));
                conversation.setJoinMemberCount(CacheUtils.ExceptionUtils
                        .toInt((String) map.get("KEY_JOINMEMBERCOUNT")));
                conversation
                        .setLastMessageSenderId(CacheUtils.ExceptionUtils
                                .toLong((String) map
                                        .get("KEY_LASTMESSAGESENDERID")));
                conversation.setLastMessageSenderNickName(CacheUtils.ExceptionUtils
                        .toStringValue(map.get("KEY_LASTMESSAGESENDERNICKNAME")));
                conversation
                        .setLastMessageSetTime(CacheUtils.ExceptionUtils
                                .toLong((String) map.get("KEY_LASTMESSAGESETIME")));

                conversation.sticky = CacheUtils.ExceptionUtils
                        .toBoolean((String) map.get("KEY_STICKY"));

                conversation.securedChat = CacheUtils.ExceptionUtils
                        .toBoolean((String) map.get("KEY_ISSECUREDCHAT"));
                conversation.groupAudioChat = CacheUtils.ExceptionUtils
                        .toBoolean((String) map.get("KEY_ISGROUPAUDIOCHAT"));
                conversation.destructMode = CacheUtils.ExceptionUtils
                        .toBoolean((String) map.get("KEY_ISDESTRUCTMODE"));
                conversation.typing = CacheUtils.ExceptionUtils
                        .toBoolean((String) map.get("KEY_ISTYPING"));

                // The draft is URL-encoded by toJson and decoded here. A missing draft becomes an
                // empty string.
                conversation.setDraft(FormatUtil.urlDecode(map.get("KEY_DRAFT") == null ? "" : map.get("KEY_DRAFT").toString()));
                Object bl = map.get("KEY_LASTMESSAGECONTENT");
                conversation.setLastMessageContent(bl == null ? null : String.valueOf(bl));
                Object bl2 = map.get("KEY_LASTMESSAGESEOWNER");
                conversation.setLastMessageOwner(bl2 == null ? null : String.valueOf(bl2));

                conversation.greetCount = CacheUtils.ExceptionUtils.toInt((String) map.get("KEY_GREETCOUNT"));
                conversation
                        .setNewAtMessage(CacheUtils.ExceptionUtils
                                .toBoolean(map.get("KEY_ISNEWATMESSAGERECEIVED") == null ? ""
                                        : (String) map.get("KEY_ISNEWATMESSAGERECEIVED")));

                conversation
                        .setFollowedMessageReceived(CacheUtils.ExceptionUtils
                                .toBoolean(map.get("KEY_FOLLOWED_MESSAGE_RECEIVED") == null ? ""
                                        : (String) map.get("KEY_FOLLOWED_MESSAGE_RECEIVED")));

                conversation
                        .setAtAll(CacheUtils.ExceptionUtils
                                .toBoolean(map.get("KEY_AT_ALL") == null ? ""
                                        : (String) map.get("KEY_AT_ALL")));

                conversation.setMessageUuid(CacheUtils.ExceptionUtils.toStringValue(map.get("KEY_LASTMESSAGE_UUID")));
                conversation.setLastMessageCursor(CacheUtils.ExceptionUtils.toLong((String) map.get("KEY_LASTMESSAGE_CURSOR")));
                Object bl3 = map.get("KEY_CONVERSATIONTYPE");
                // An unknown or missing conversation type falls back to GROUP_CHAT, matching the
                // constructor default.
                if (bl3 != null) {
                    try {
                        conversation.setConversationType(TimelineItem.ItemType.valueOf(bl3.toString()));
                    } catch (Exception ex) {
                        conversation.setConversationType(TimelineItem.ItemType.GROUP_CHAT);
                    }
                } else {
                    conversation.setConversationType(TimelineItem.ItemType.GROUP_CHAT);
                }

                // An unknown or missing direction, secured status, content type or message status
                // becomes null. Callers must treat null as not known.
                Object d = map.get("KEY_MESSAGE_DIRECTION");
                if (d != null) {
                    try {
                        conversation.setMessageDirection(ChatMessage.MessageDirection.valueOf(d.toString()));
                    } catch (Exception ex) {
                        conversation.setMessageDirection(null);
                    }
                } else {
                    conversation.setMessageDirection(null);
                }

                d = map.get("KEY_SECURED_CHAT_STATUS");
                if (d != null) {
                    try {
                        conversation.setSecuredChatStatus(SecuredChat.ChatStatus.valueOf(d.toString()));
                    } catch (Exception ex) {
                        conversation.setSecuredChatStatus(null);
                    }
                } else {
                    conversation.setSecuredChatStatus(null);
                }

                Object contentTypeObj = map.get("KEY_PRIMESSAGE_CONTENT_TYPE");
                if (contentTypeObj != null) {
                    try {
                        MessageContent.ContentType contentType = MessageContent.ContentType.valueOf(contentTypeObj.toString());
                        conversation.setMessageType(contentType);
                    } catch (Exception ex) {
                        conversation.setMessageType(null);
                    }
                } else {
                    conversation.setMessageType(null);
                }

                Object msObj = map.get("KEY_LAST_MESSAGE_STATUS");
                if (msObj != null) {
                    try {
                        ChatMessage.MessageStatus messageStatus = ChatMessage.MessageStatus.valueOf(msObj.toString());
                        conversation.setLastMessageStatus(messageStatus);
                    } catch (Exception ex) {
                        conversation.setLastMessageStatus(null);
                    }
                } else {
                    conversation.setLastMessageStatus(null);
                }
            }
        }
        return conversation;
    }

    /**
     * Writes the cache form that fromJson reads. The keys must stay the same on both sides,
     * including the spelling of KEY_LASTMESSAGESETIME and KEY_LASTMESSAGESEOWNER. Enums are stored
     * by name, and a null enum is stored as null. Returns null if serialization fails.
     */
    public String toJson() {
        String json = null;
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("KEY_LASTMESSAGE_ANMS_NAME", lastMessageSenderName);
        map.put("KEY_ISINFAVOURITE", String.valueOf(favourite));
        map.put("KEY_UNREADCOUNT", getUnreadCount());
        map.put("KEY_TOTALCOUNT", totalCount);
        map.put("KEY_ONLINECOUNT", onlineCount);
        map.put("KEY_ISENABLENOTIFICATION",
                String.valueOf(enableNotification));

        map.put("KEY_ROOMLOGO", getRoomLogo());
        map.put("KEY_ROOMNAME", getRoomName());
        map.put("KEY_ROOMID", getRoomId());
        map.put("KEY_USERID", getUserId());
        map.put("KEY_ROOMOWNERID", getRoomOwnerId());
        map.put("KEY_JOINMEMBERCOUNT", getJoinMemberCount());
        map.put("KEY_LASTMESSAGESENDERID", getLastMessageSenderId());
        map.put("KEY_LASTMESSAGESENDERNICKNAME",
                getLastMessageSenderNickName());
        map.put("KEY_LASTMESSAGECONTENT", getLastMessageContent());
        map.put("KEY_LASTMESSAGESEOWNER", getLastMessageOwner());

        map.put("KEY_LASTMESSAGESETIME", getLastMessageSetTime());
        map.put("KEY_CONVERSATIONTYPE", this.getConversationType() == null ? null : this.getConversationType().toString());
        map.put("KEY_MESSAGE_DIRECTION", this.getMessageDirection() == null ? null : this.getMessageDirection().toString());
        map.put("KEY_PRIMESSAGE_CONTENT_TYPE", this.getMessageType() == null ? null : this.getMessageType().toString());
        map.put("KEY_LAST_MESSAGE_STATUS", this.getLastMessageStatus() == null ? null : this.getLastMessageStatus().toString());

        map.put("KEY_GREETCOUNT", greetCount);
        map.put("KEY_ISNEWATMESSAGERECEIVED", String.valueOf(newAtMessage));
        map.put("KEY_FOLLOWED_MESSAGE_RECEIVED", String.valueOf(followedMessageReceived));
        map.put("KEY_AT_ALL", String.valueOf(atAll));

        map.put("KEY_STICKY", String.valueOf(sticky));
        map.put("KEY_LASTMESSAGE_UUID", messageUuid);
        map.put("KEY_LASTMESSAGE_CURSOR", String.valueOf(lastMessageCursor));
        map.put("KEY_ISDESTRUCTMODE", String.valueOf(destructMode));
        map.put("KEY_ISSECUREDCHAT", String.valueOf(securedChat));
        map.put("KEY_ISGROUPAUDIOCHAT", String.valueOf(groupAudioChat));
        map.put("KEY_SECURED_CHAT_STATUS", this.getSecuredChatStatus() == null ? null : this.getSecuredChatStatus().toString());
        map.put("KEY_ISTYPING", String.valueOf(typing));
        // The draft is URL-encoded so that any character survives the JSON round trip. fromJson
        // decodes it.
        map.put("KEY_DRAFT", FormatUtil.urlEncode(draft));
        map.put("KEY_STRANGER_CHAT_UNREAD_COUNT", strangerChatUnreadCount);
        map.put("KEY_STRANGER_CHAT_LIST_IS_EMPTY", strangerChatListEmpty);
        map.put("KEY_ISBOT", String.valueOf(bot));
        try {
            json = CacheUtils.JsonUtil.toJson(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The string form for logging includes only a subset of fields, and not the mention or
     * visibility flags.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(ConversationInfo.class)
                .add("unReadCount", unreadCount)
                .add("totalCount", totalCount)
                .add("onlineCount", onlineCount)
                .add("isEnableNotification", enableNotification)
                .add("roomLogo", roomLogo)
                .add("roomName", roomName)
                .add("roomId", roomId)
                .add("roomownerid", roomOwnerId)
                .add("joinMemberCount", joinMemberCount)
                .add("lastMessageSenderId", lastMessageSenderId)
                .add("lastMessageSenderNickName", lastMessageSenderNickName)
                .add("lastMessageContent", lastMessageContent)
                .add("lastMessageOwner", lastMessageOwner)
                .add("messageType", messageType)
                .add("messageUuid", messageUuid)
                .add("messageCursor", lastMessageCursor)
                .toString();
    }

}

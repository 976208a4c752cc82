/*
 * Holds the data of one chat row as mutable fields with getters and setters, many of which return
 * this for chaining. Many accessor names share one field, so a write through one name shows
 * through all of them: msgKey is behind getMsgKey, getUuid, getMessageKey and getUniqueId; content
 * is behind getContent, getText, getMessageText and getGameContent; filePath is behind
 * getFilePath, getUploadPath, getRemoteUrl and getAudioPath. Optional fields start absent except
 * place, which starts null. The String-taking Optional setters turn null or empty text into
 * absent. createTextView and createTextViewWithText build a name label in one static EditText
 * shared by every instance, and setContentType and setPredefinedType keep contentType and
 * sourceType in step.
 */
package com.dorlavo.im.chat;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.corefeatures.model.chat.card.GroupCardContent;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.content.LocationContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.PredefinedContent;
import com.alsara.corefeatures.model.chat.content.StickerContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.recommend.RecommendType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.corefeatures.status.SendResults;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.datamodel.media.ImageSize;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.chat.mention.ContentPair;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.CharacterUtil;
import com.dorlavo.im.utils.HelpUrls;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares its simple name with com.alsara.corefeatures.model.chat.message2.ChatMessage, so that
 * type is written fully qualified wherever it appears here, as in the message status and reference
 * message fields.
 */
public final class ChatMessage {
    /**
     * Prefix for the width log line in createTextView.
     */
    private static final String TAG = ChatMessage.class.getSimpleName();
    /**
     * -1 until setReceiverId stores an id.
     */
    private long receiverId = -1;
    /**
     * Holds what setSendTime writes and getMsgTime returns; it is not the messageId string behind
     * getMsgId.
     */
    private long msgId;
    /**
     * Starts at -1, which keeps setUnreadFlag from dropping a true flag until a positive time is
     * stored with setLastReadTime.
     */
    private long lastReadTime = -1;
    private boolean pinned;
    /**
     * starred backs isIgnored and setStarred, while starredFlag below backs isStarred and
     * setStarredFlag; the two are set independently.
     */
    private boolean starred;
    private boolean starredFlag = false;
    private boolean visible = false;
    /**
     * Row kind read by getMessageFrom and getItemType and written by setSendStatus, setItemType
     * and setChatItemType; createTextView picks its spacer width from it, and isGroupMessage and
     * isToMessage test it.
     */
    private ChatItemType sendStatus = ChatItemType.UNKNOWN;
    /**
     * Host written by setDomain and read by getDomain and getTitleText; getMediaUrl and
     * getAvatarPath resolve rawText and desc against it through NetUtils.resolveUrl.
     */
    private String baseUrl;
    private String summaryText;
    private String detailText;
    private String extraText;
    private String note;
    private String caption;
    private String subCaption;
    private String footer;
    private String subtitle;
    private String thumbnailUrl;
    private String mediaKey;
    /**
     * Starts UNKNOWN; read by getChatType and getSubtypeFlag and written by setChatType.
     */
    private ChatType chatType = ChatType.UNKNOWN;//消息类型
    /**
     * Read by getMsgKey, getUuid, getMessageKey and getUniqueId; set by the String constructor,
     * setMsgKey and setUuid, and ChatMessageAdapter.removeMessage looks rows up by it.
     */
    private String msgKey;//聊天内部key
    /**
     * -1 until setRetryCount; read by getRetryTimes, while getRetryCount returns createTime
     * instead.
     */
    private    int retryCount = -1;
    /**
     * Written by setImageUrl; getImageUrl returns it as is and getMediaUrl resolves it against
     * baseUrl.
     */
    private String rawText;//原始文本
    /**
     * One field behind setFilePath, setRemoteUrl and setAudioPath and behind getFilePath,
     * getUploadPath, getRemoteUrl and getAudioPath, so storing a remote url replaces the local
     * path and the reverse.
     */
    private String filePath;
    /**
     * Returned by getHintSummary and written by setThumbUrl; getThumbUrl reads thumbnailUrl
     * instead.
     */
    private String thumbUrl;
    /**
     * Read by getExtInfo, getSendStatus and getStatus and written by setMessageStatus and
     * setStatus.
     */
    private com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus messageStatus;// 发送状态
    private String title;
    /**
     * Read by getTypeInfo and written by setVibrateType.
     */
    private VibrateType extInfo;//震动信息
    /**
     * Read by getRenderInfo, getSystemMessageType and getSystemType; written by setSystemType.
     */
    private SystemMessageType subType;
    private String groupTitle;
    private String groupDesc;
    /**
     * Written by setDesc and resolved against baseUrl by getAvatarPath; the avatarUrl field read
     * by getAvatarUrl is kept apart.
     */
    private String desc;
    private String senderName;
    /**
     * null until setUploadStatus; read by getAttachmentInfo and getUploadStatus.
     */
    private UploadStatus uploadStatus;
    private String groupName;
    /**
     * Written only through setUnreadFlag, which may turn a requested true into false, and read by
     * isMuted; ChatMessageAdapter sets it on rows that need a time header.
     */
    private boolean unreadFlag = false;
    /**
     * Set by setFile and read by both getImageFile and getLocalFile.
     */
    private File imageFile;
    /**
     * Set by setAttachment together with messageContent and read by getAttachment.
     */
    private StickerContent payload;
    private AppInfo appInfo;
    /**
     * Shared by setLocation and setLatLng and by getLocation and getLatLng.
     */
    private LatLng location;//位置
    /**
     * Returned by getChatId and also by getSignature.
     */
    private String chatId;
    private TimedCount chatRoom;
    /**
     * Behind getContent, getText, getMessageText and getGameContent and their setters;
     * createTextView uses it as the label when both nickname and defaultName are empty.
     */
    private String content;
    private String remark;
    private long groupId;
    /**
     * Absent until set; getImageSizeOrDefault falls back to HelpUrls.smallAvatarSize while it is
     * absent, and setImageSize(Size) turns null into absent.
     */
    private Optional<Size> imageSize = Optional.absent();
    /**
     * -1 until setSeqNo.
     */
    private long seqNo = -1;
    private int position;
    /**
     * isTagged counts it only when present with an id above 0; getTagOptional returns it and
     * setReference replaces it.
     */
    private Optional<com.alsara.corefeatures.model.chat.message2.ChatMessage.ReferenceMessage> referenceMessage = Optional.absent();
    private Optional<Long> readCount = Optional.absent();
    private long createdAt;
    /**
     * Starts NORMAL_GROUP; kept apart from the int groupType.
     */
    private GroupType groupKind = GroupType.NORMAL_GROUP;
    private RecommendType recommendType;
    /**
     * null until setMembers; getMembers and getReferredUsers both return it.
     */
    private List<ContactEntry> members;
    /**
     * getHint returns it as is, and getHintText turns absent into an empty string.
     */
    private Optional<String> hintOptional = Optional.absent();
    /**
     * Starts empty rather than null, so getDraftText returns an empty string until setDraftText is
     * called.
     */
    private String draftText = "";
    /**
     * Backs getMsgSignature and setMsgSignature; getSignature returns chatId, not this field.
     */
    private String signature;
    private long fileSize;
    private String fileName;
    /**
     * Group member list set by setEntities; null until then.
     */
    private ImmutableList<GroupCardContent.GroupMember> entities;//成员信息
    /**
     * Read by getContentState, getContentObject and hasLongText; replaced by setMessageContent and
     * by setAttachment.
     */
    private MessageContent messageContent;
    private String region;
    private Optional<String> optionalTag = Optional.absent();
    private boolean flagged = false;
    /**
     * Read by getReadTime and set by setReadTimeOptional or setReadTime; it is separate from
     * readTime (getLastReadOptional) and from lastReadTime.
     */
    private Optional<Long> readTimeValue = Optional.absent();
    private boolean editable = false;
    /**
     * Backs isFlagged; written by setMuted and by setHighlighted and setSearchMatched, which go
     * through setMuted.
     */
    private boolean muted = false;
    /**
     * setUnreadFlag checks it together with lastReadTime.
     */
    private boolean read = false;  // 已读
    private boolean deletable = false;
    private boolean selectable = false;
    private boolean hidden;
    private boolean anonymous = false;
    /**
     * Starts true, so a new row counts as selected until setSelected(false).
     */
    private boolean selected = true;//默认选中状态
    /**
     * Read by getSource and getSendResult and written by setSource and setFailResult.
     */
    private SendResults.SendResult sendResult;
    private ContactSource contactSource;
    /**
     * Starts null; read by getContentType and getStatusCode. setPredefinedType sets it to
     * PREDEFINED, and setContentType clears sourceType for any other value.
     */
    private MessageContent.ContentType contentType = null;
    /**
     * UNKNOWN unless contentType is PREDEFINED; setPredefinedType stores a null argument as
     * UNKNOWN.
     */
    private PredefinedContent.PredefinedType sourceType = PredefinedContent.PredefinedType.UNKNOWN;
    private MessageMark mark;
    /**
     * -1 until setUnreadCount.
     */
    private int unreadCount = -1;
    /**
     * Backs getHintTag and setHintTag; it is not the Optional hint behind getHint.
     */
    private String hint;
    /**
     * Read by getSummaryText and set by setSummary; getSummary reads summaryText instead.
     */
    private String summary;
    /**
     * Written by setExtra and read by getAuthor.
     */
    private String author;
    /**
     * Absent until setBadge; the int overload wraps the count in Optional.of.
     */
    private Optional<Integer> badge = Optional.absent();
    /**
     * Starts UNKNOWN; read by getLoadState and set by setAccountType.
     */
    private AccountProfile.AccountType accountType = AccountProfile.AccountType.UNKNOWN;
    /**
     * Set by setNickname, and filled in by createTextView or createTextViewWithText when it is
     * empty at the time of the call.
     */
    private String nickname;
    private String topicText;
    /**
     * Starts as an empty list; getAtList, getMentions and getMentionedUsers return this same list
     * object, and setAtList and setMentions replace it, null included.
     */
    private List<ContactEntry> atList = new ArrayList<>();
    /**
     * Behind getDisplayName, getFileUrl, getFileKey and getUrl; written by setDisplayName and
     * setFileUrl.
     */
    private String displayName;
    /**
     * Set by setServerTime; 0 until then.
     */
    private long serverTime;

    /**
     * Leaves every field at its declared default, so msgKey stays null until set.
     */
    public ChatMessage() {

    }

    /**
     * Only msgKey is set; every other field keeps its default.
     */
    public ChatMessage(String msg_uuid) {
        msgKey = msg_uuid;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public SendResults.SendResult getSource() {
        return sendResult;
    }

    public void setSource(SendResults.SendResult sendResult) {
        this.sendResult = sendResult;
    }

    /** The message's time, which getRetryCount reads (a date row's date, a sent row's time). */
    public long getSortTime() {
        // The same createTime field that getCreateTime and getRetryCount return.
        return createTime;
    }

    /**
     * Writes createTime, like setCreateTime; returns this for chaining.
     */
    public ChatMessage setSortTime(long sortTime) {
        this.createTime = sortTime;
        return this;
    }

    public Optional<String> getHint() {
        return hintOptional;
    }

    /**
     * Never null: an absent hint gives an empty string.
     */
    public String getHintText() {
        return hintOptional.or("");
    }

    public ChatMessage setHint(Optional<String> hintOptional) {
        this.hintOptional = hintOptional;
        return this;
    }

    public String getTopicText() {
        return topicText;
    }

    public void setTopicText(String topicText) {
        this.topicText = topicText;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public long getGroupId() {
        return groupId;
    }

    public ChatMessage setGroupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public RecommendType getRecommendType() {
        return recommendType;
    }

    public ChatMessage setRecommendType(RecommendType recommendType) {
        this.recommendType = recommendType;
        return this;
    }

    public String getDetailText() {
        return detailText;
    }

    public ChatMessage setDetailText(String detailText) {
        this.detailText = detailText;
        return this;
    }


    public String getExtraText() {
        return extraText;
    }

    public ChatMessage setExtraText(String extraText) {
        this.extraText = extraText;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ChatMessage setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }


    /**
     * Absent until set; read by getEmptyHint.
     */
    private Optional<String> emptyHint = Optional.absent();


    public Optional<String> getEmptyHint() {
        return emptyHint;
    }

    public ChatMessage setEmptyHint(Optional<String> emptyHint) {
        this.emptyHint = emptyHint;
        return this;
    }

    public ChatMessage setEmptyHintText(String hintText) {
        // Strings.emptyToNull and then fromNullable make null and an empty string absent: an empty
        // string gives absent, and "No messages" gives Optional.of("No messages").
        emptyHint = Optional.fromNullable(Strings.emptyToNull(hintText));
        return this;
    }


    /**
     * Returns the list object itself, so changes the caller makes to it show in the message.
     */
    public List<ContactEntry> getAtList() {
        return atList;
    }

    public void setAtList(List<ContactEntry> atList) {
        this.atList = atList;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public ChatMessage setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        return this;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ChatMessage setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public int getRetryTimes() {
        // retryCount, -1 until setRetryCount is called.
        return retryCount;
    }

    public ChatMessage setRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }


    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public ChatMessage setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ContactSource getContactSource() {
        return contactSource;
    }

    public void setContactSource(ContactSource contactSource) {
        this.contactSource = contactSource;
    }


    public void setAvatarUrl(String bgImgUrl) {
        // Stored in avatarUrl and read by getAvatarUrl; getAvatarPath reads desc instead.
        this.avatarUrl = bgImgUrl;
    }

    public String getSenderName() {
        return senderName;
    }

    public ChatMessage setSenderName(String senderName) {
        this.senderName = senderName;
        return this;
    }

    public String getNickname() {
        return nickname;
    }


    /**
     * One EditText for every ChatMessage, created on first use from the application's shared
     * context; each createTextView and createTextViewWithText call rewrites its text and spans, so
     * a view returned by an earlier call shows the latest label.
     */
    private static EditText editText;

    public TextView getTextView() {
        // Same as createTextView(true): the label with the trailing spacer.
        return createTextView(true);
    }

    /**
     * @param gap 是否有间隔
     */
    public TextView createTextView(boolean gap) {
        // Returns null when nickname, defaultName and content are all empty. Otherwise it returns
        // the shared editText holding the name and one space; with gap, an invisible spacer span
        // covers that space and one more space follows.
        TextView textView = null;
        boolean needGap = gap;
        // A text row's text is its game content (ChatInputBottomWidget.sendText, MessageConverter).
        if (StringUtils.isEmpty(nickname) && StringUtils.isEmpty(defaultName) && StringUtils.isEmpty(getGameContent())) {
            return null;
        }
        // Created once and reused; later calls first clear the previous label.
        if (editText == null) {
            editText = new EditText(ShanliaoApplication.getSharedContext());
        } else {
            editText.setText("");
        }
        // Fills the nickname field itself, not just the label: with nickname empty and defaultName
        // "Ann" it becomes "Ann" and stays so for later calls; with defaultName empty too it
        // becomes the content text.
        if (StringUtils.isEmpty(nickname)) {
            nickname = StringUtils.isEmpty(defaultName) ? getGameContent() : defaultName;
        }
        // The trailing space at index nickname.length() is the character the spacer span covers
        // below.
        editText.setText(nickname + " ", TextView.BufferType.SPANNABLE);
        CharacterUtil.configureEditText(editText, false);
        // Without gap the label is just the name and one space.
        if (needGap) {
            // invisible spacer drawn after the name
            Drawable drawable = new Drawable() {
                @Override
                public void draw(Canvas canvas) {

                }

                @Override
                public void setAlpha(int i) {

                }

                @Override
                public void setColorFilter(ColorFilter colorFilter) {

                }

                @Override
                public int getOpacity() {
                    return PixelFormat.UNKNOWN;
                }
            };
            int width;
            // MESSAGE_FROM rows get a 40dp gap, and every other row kind gets 65dp.
            if (getMessageFrom() == ChatItemType.MESSAGE_FROM) {
                width = ViewMediaUtils.dpToPx(40);
            } else {
                width = ViewMediaUtils.dpToPx(65);
            }
            // A quoted text with a name under 11 characters widens the gap by 6dp per missing
            // character. For example, a 4-character name adds dpToPx(42) to dpToPx(40) on a
            // MESSAGE_FROM row; at 11 characters or more nothing is added.
            if (hasLongText() && nickname.length() < 11) {
                width = width + ViewMediaUtils.dpToPx((float) (Math.abs(11 - nickname.length()) * 6));
            }
            Logger.log2(TAG + " getContentTextView  width = " + width);
            // width by 5 px; ImageSpan takes its size from these drawable bounds.
            drawable.setBounds(0, 0, width, 5);
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            // Covers exactly the one space after the name; EXCLUSIVE_EXCLUSIVE keeps the span from
            // growing over the space appended next.
            editText.getEditableText().setSpan(imageSpan, nickname.length(), nickname.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.append(" ");
        }
        textView = editText;
        return textView;
    }

    /**
     * Like createTextView(gap) but labels with the argument and never returns null. It skips
     * CharacterUtil.configureEditText and the quoted-text widening, and leaves this.nickname alone
     * unless it is empty.
     */
    public TextView createTextViewWithText(String nickname, boolean gap) {
        TextView textView = null;
        boolean needGap = gap;
        if (editText == null) {
            editText = new EditText(ShanliaoApplication.getSharedContext());
        } else {
            editText.setText("");
        }
        // Only an empty field is filled; the label below uses the argument either way.
        if (StringUtils.isEmpty(this.nickname)) {
            this.nickname = nickname;
        }
        // A null argument is concatenated as the text "null ".
        editText.setText(nickname + " ", TextView.BufferType.SPANNABLE);
        if (needGap) {
            // invisible spacer drawn after the name
            Drawable drawable = new Drawable() {
                @Override
                public void draw(Canvas canvas) {

                }

                @Override
                public void setAlpha(int i) {

                }

                @Override
                public void setColorFilter(ColorFilter colorFilter) {

                }

                @Override
                public int getOpacity() {
                    return PixelFormat.UNKNOWN;
                }
            };
            int width;
            // Same widths as createTextView: 40dp for MESSAGE_FROM rows, 65dp otherwise.
            if (getMessageFrom() == ChatItemType.MESSAGE_FROM) {
                width = ViewMediaUtils.dpToPx(40);
            } else {
                width = ViewMediaUtils.dpToPx(65);
            }
            drawable.setBounds(0, 0, width, 5);
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            // the span covers the trailing space of the text just set
            editText.getEditableText().setSpan(imageSpan, editText.length() - 1, editText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.append(" ");
        }
        textView = editText;
        return textView;
    }

    /**
     * True only for TextContent with a quote; null or any other content type gives false.
     */
    private boolean hasLongText() {
        if (messageContent instanceof TextContent) {
            TextContent textContent = (TextContent) messageContent;
            if (textContent.hasQuote()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public long getReceiverId() {
        return receiverId;
    }

    public ChatMessage setReceiverId(long receiverId) {
        this.receiverId = receiverId;
        return this;
    }


    /**
     * Returns the row kind (sendStatus), the same value getItemType returns.
     */
    public ChatItemType getMessageFrom() {
        return sendStatus;
    }

    /**
     * Sets the row kind read by getMessageFrom, not the delivery status that getSendStatus
     * returns.
     */
    public ChatMessage setSendStatus(ChatItemType sendStatus) {
        this.sendStatus = sendStatus;
        return this;
    }

    public Optional<Integer> getBadge() {
        return badge;
    }

    public ChatMessage setBadge(Optional<Integer> badge) {
        this.badge = badge;
        return this;
    }

    /**
     * Wraps the count, so the badge is present even for 0.
     */
    public ChatMessage setBadge(int sum) {
        badge = Optional.of(sum);
        return this;
    }

    public StickerContent getAttachment() {
        return payload;
    }

    /**
     * Also replaces messageContent, so getContentState and getContentObject then return this
     * sticker.
     */
    public void setAttachment(StickerContent payload) {
        this.payload = payload;
        messageContent = payload;
    }

    public String getSummaryText() {
        // Returns summary (setSummary), not summaryText (getSummary).
        return summary;
    }

    public ChatMessage setSummary(String summary) {
        this.summary = summary;
        return this;
    }


    public Optional<Long> getReadTime() {
        return readTimeValue;
    }

    public ChatMessage setReadTimeOptional(Optional<Long> readTimeValue) {
        this.readTimeValue = readTimeValue;
        return this;
    }

    /**
     * Wraps the value, so the read time is present afterwards whatever its number.
     */
    public ChatMessage setReadTime(long readTimeValue) {
        this.readTimeValue = Optional.of(readTimeValue);
        return this;
    }

    public String getHintTag() {
        return hint;
    }

    public ChatMessage setHintTag(String hint) {
        this.hint = hint;
        return this;
    }

    public String getMediaUrl() {
        // Resolves rawText, the value setImageUrl stores, against the baseUrl from setDomain.
        return NetUtils.resolveUrl(rawText, baseUrl);
    }

    public void setRemoteUrl(String remoteUrl) {
        // Writes filePath, replacing any local path set by setFilePath or setAudioPath.
        this.filePath = remoteUrl;
    }

    public String getContent() {
        return content;
    }

    public ChatMessage setContent(String content) {
        this.content = content;
        return this;
    }


    public long getCreateTime() {
        return createTime;
    }

    /**
     * Writes createTime, which getSortTime, getCreateTime and getRetryCount return.
     */
    public ChatMessage setCreateTime(long remoteCreateTime) {
        this.createTime = remoteCreateTime;
        return this;
    }

    public GroupType getGroupKind() {
        return groupKind;
    }//群类型

    public void setGroupKind(GroupType groupKind) {
        this.groupKind = groupKind;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroupName() {
        return groupName;
    }

    public ChatMessage setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public Optional<Size> getImageSize() {
        return imageSize;
    }

    public ChatMessage setImageSize(Optional<Size> imageSize) {
        this.imageSize = imageSize;
        return this;
    }

    public ChatMessage setImageSize(Size imageSize) {
        this.imageSize = Optional.fromNullable(imageSize);
        return this;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public void setMediaKey(String mediaKey) {
        this.mediaKey = mediaKey;
    }


    /**
     * An int kept apart from groupKind; read and written only through this pair.
     */
    public int getGroupType() {
        return groupType;
    }

    public ChatMessage setGroupType(int groupType) {
        this.groupType = groupType;
        return this;
    }

    public Size getImageSizeOrDefault() {
        // Falls back to HelpUrls.smallAvatarSize while imageSize is absent.
        return imageSize.or(HelpUrls.smallAvatarSize);
    }

    private int priority;
    /**
     * Backs getSortTime, getCreateTime and getRetryCount and their setters.
     */
    private long createTime;
    private int groupType;
    /**
     * Fallback label for createTextView, and the value getSafeRemark returns when it is not empty;
     * set by setDefaultName.
     */
    private String defaultName;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }


    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public ImmutableList<GroupCardContent.GroupMember> getEntities() {
        return entities;
    }

    public void setEntities(ImmutableList<GroupCardContent.GroupMember> entities) {
        this.entities = entities;
    }

    public MessageContent getContentState() {
        return messageContent;
    }

    public ChatMessage setMessageContent(MessageContent messageContent) {
        this.messageContent = messageContent;
        return this;
    }

    /**
     * Starts DEFAULT; read by getVisibility and written by setVisibility.
     */
    private MessageLoadType visibility = MessageLoadType.DEFAULT;//消息可见度

    public MessageLoadType getVisibility() {
        return visibility;
    }

    public void setVisibility(MessageLoadType visibility) {
        this.visibility = visibility;
    }

    public TimedCount getRoom() {
        return chatRoom;
    }

    public ChatMessage setChatRoom(TimedCount chatRoom) {
        this.chatRoom = chatRoom;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public ChatMessage setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public Optional<com.alsara.corefeatures.model.chat.message2.ChatMessage.ReferenceMessage> getTagOptional() {
        // Returns referenceMessage, the value setReference stores.
        return referenceMessage;
    }

    public void setReference(Optional<com.alsara.corefeatures.model.chat.message2.ChatMessage.ReferenceMessage> referenceMessage) {
        this.referenceMessage = referenceMessage;
    }

    public boolean isTagged() {
        // orNull turns absent into null, and a present reference with an id of 0 or below counts
        // as none: id 0 gives false, id 5 gives true.
        com.alsara.corefeatures.model.chat.message2.ChatMessage.ReferenceMessage refer = referenceMessage.orNull();
        return refer != null && refer.getId() > 0;
    }

    public Optional<Long> getReadCount() {
        return readCount;
    }

    public void setReadCount(Optional<Long> readCount) {
        this.readCount = readCount;
    }

    public String getSignature() {
        // Returns chatId, the same as getChatId; the signature field is read by getMsgSignature.
        return chatId;
    }

    public ChatMessage setChatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public PredefinedContent.PredefinedType getPredefinedType() {
        return sourceType;
    }

    public ChatMessage setPredefinedType(PredefinedContent.PredefinedType subType) {
        // A null argument is stored as UNKNOWN, and contentType becomes PREDEFINED whatever it was
        // before.
        this.sourceType = (subType != null) ? subType : PredefinedContent.PredefinedType.UNKNOWN;
        this.contentType = MessageContent.ContentType.PREDEFINED;
        return this;
    }


    public Optional<String> getOptionalTag() {
        return optionalTag;
    }

    public ChatMessage setOptionalTag(Optional<String> optionalTag) {
        this.optionalTag = optionalTag;
        return this;
    }


    public List<ContactEntry> getMembers() {
        return members;
    }

    public void setMembers(List<ContactEntry> members) {
        this.members = members;
    }


    public long getSeqNo() {
        return seqNo;
    }

    public ChatMessage setSeqNo(long seqNo) {
        this.seqNo = seqNo;
        return this;
    }


    public ChatType getSubtypeFlag() {
        // Returns chatType, the same as getChatType.
        return chatType;
    }

    public ChatMessage setChatType(ChatType chatType) {
        this.chatType = chatType;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getAvatarPath() {
        // Resolves desc (setDesc) against baseUrl; the avatarUrl field plays no part.
        return NetUtils.resolveUrl(desc, baseUrl);
    }

    public void setDesc(String avatarUrl) {
        this.desc = avatarUrl;
    }

    private String avatarUrl;


    public MessageMark getMarkType() {
        return mark;
    }

    public void setMarkType(MessageMark mark) {
        this.mark = mark;
    }

    public com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus getExtInfo() {
        // Returns messageStatus, like getSendStatus and getStatus.
        return messageStatus;
    }

    public ChatMessage setMessageStatus(com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus messageStatus) {
        this.messageStatus = messageStatus;
        return this;
    }

    public SystemMessageType getRenderInfo() {
        // Returns subType, like getSystemMessageType and getSystemType.
        return subType;
    }

    public ChatMessage setSystemType(SystemMessageType systemMessageType) {
        this.subType = systemMessageType;
        return this;
    }


    public String getMsgSignature() {
        return signature;
    }

    public void setMsgSignature(String streamId) {
        this.signature = streamId;
    }


    public void setServerTime(long contentTimestamp) {
        this.serverTime = contentTimestamp;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getSafeRemark() {
        // Never returns null: whenever StringUtils.isEmpty(defaultName) holds, the result is an
        // empty string.
        return StringUtils.isEmpty(defaultName) ? "" : defaultName;
    }


    public ChatMessage setDefaultName(String displayName) {
        this.defaultName = displayName;
        return this;
    }


    //最后消息时间
    public long getLastReadTime() {
        // -1 until setLastReadTime; setUnreadFlag counts only a value above 0.
        return lastReadTime;
    }

    public ChatMessage setLastReadTime(long lastMsgTime) {
        this.lastReadTime = lastMsgTime;
        return this;
    }

    /**
     * Read through getBadgeOptional; absent until set.
     */
    private Optional<String> fallbackHint = Optional.absent();

    public Optional<String> getBadgeOptional() {
        return fallbackHint;
    }

    public ChatMessage setFallbackHint(Optional<String> fallbackHint) {
        this.fallbackHint = fallbackHint;
        return this;
    }

    public ChatMessage setFallbackHintText(String messageId) {
        // null or an empty string becomes absent, and any other text is kept as present.
        fallbackHint = Optional.fromNullable(Strings.emptyToNull(messageId));
        return this;
    }

    /** The artist of an audio file, shown under its title; absent when unknown. */
    private Optional<String> artist = Optional.absent();

    public Optional<String> getArtist() {
        return artist;
    }

    public Optional<String> getDescOptional() {
        // The same artist Optional that getArtist returns.
        return artist;
    }

    public ChatMessage setArtist(String artist) {
        // null and an empty string both become absent.
        this.artist = Optional.fromNullable(Strings.emptyToNull(artist));
        return this;
    }


    public MessageContent.ContentType getStatusCode() {
        // Returns contentType, the same as getContentType.
        return contentType;
    }

    public ChatMessage setContentType(MessageContent.ContentType contentType) {
        this.contentType = contentType;
        // Any value but PREDEFINED, null included, resets sourceType to UNKNOWN, while PREDEFINED
        // keeps it. So setPredefinedType(X) then setContentType(TEXT) leaves sourceType UNKNOWN,
        // whereas setContentType(PREDEFINED) then setPredefinedType(X) keeps X.
        if (contentType != MessageContent.ContentType.PREDEFINED) {
            this.sourceType = PredefinedContent.PredefinedType.UNKNOWN;
        }
        return this;
    }


    public String getHintSummary() {
        // Returns thumbUrl (setThumbUrl); getThumbUrl reads thumbnailUrl.
        return thumbUrl;
    }

    public void setThumbUrl(String profileUrl) {
        this.thumbUrl = profileUrl;
    }

    public File getImageFile() {
        return imageFile;
    }

    public ChatMessage setFile(File imageFile) {
        // Also what getLocalFile returns.
        this.imageFile = imageFile;
        return this;
    }


    public UploadStatus getAttachmentInfo() {
        // Returns uploadStatus, like getUploadStatus.
        return uploadStatus;
    }

    public ChatMessage setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
        return this;
    }

    public long getMsgTime() {
        // Returns msgId, written by setSendTime.
        return msgId;
    }


    public ChatMessage setSendTime(long msgTime) {
        this.msgId = msgTime;
        return this;
    }


    public String getMsgKey() {
        return msgKey;
    }


    public ChatMessage setMsgKey(String msgKey) {
        this.msgKey = msgKey;
        return this;
    }

    public VibrateType getTypeInfo() {
        return extInfo;
    }


    public ChatMessage setVibrateType(VibrateType typeInfo) {
        this.extInfo = typeInfo;
        return this;
    }


    public String getDraftText() {
        return draftText;
    }

    public void setDraftText(String profileUrl) {
        this.draftText = profileUrl;
    }


    private Optional<Integer> statusCode = Optional.absent();

    public Optional<Integer> getUnreadCountOptional() {
        // Returns statusCode, set by setStatusCodeOptional or setStatusCode.
        return statusCode;
    }

    public void setStatusCodeOptional(Optional<Integer> statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusCode(int statusCode) {
        // Wraps the int, so the Optional is present even for 0.
        this.statusCode = Optional.of(statusCode);
    }

    private Optional<Long> readTime = Optional.absent();

    public Optional<Long> getLastReadOptional() {
        // Returns readTime, set by setLastReadOptional or setLastRead; lastReadTime and
        // readTimeValue are separate fields.
        return readTime;
    }

    public void setLastReadOptional(Optional<Long> readTime) {
        this.readTime = readTime;
    }


    public void setLastRead(long read) {
        this.readTime = Optional.of(read);
    }


    public String getThumbUrl() {
        // Returns thumbnailUrl (setThumbnailUrl), not the thumbUrl field.
        return thumbnailUrl;
    }

    public ChatMessage setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
        return this;
    }

    public boolean isHidden() {
        return hidden;
    }


    public boolean isGroupMessage() {
        // True only for MESSAGE_GROUP_TO, MESSAGE_GROUP_FROM and MESSAGE_GROUP_TIPS rows.
        return getMessageFrom() == ChatItemType.MESSAGE_GROUP_TO || getMessageFrom() == ChatItemType.MESSAGE_GROUP_FROM || getMessageFrom() == ChatItemType.MESSAGE_GROUP_TIPS ? true : false;
    }

    public boolean isToMessage() {
        // True only for MESSAGE_GROUP_TO, MESSAGE_TO and MESSAGE_SECURED_TO rows; the outgoing
        // field is not consulted.
        return getMessageFrom() == ChatItemType.MESSAGE_GROUP_TO || getMessageFrom() == ChatItemType.MESSAGE_TO || getMessageFrom() == ChatItemType.MESSAGE_SECURED_TO ? true : false;
    }

    public boolean isPinned() {
        return pinned;
    }


    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isStarred() {
        // Returns starredFlag; isIgnored reads the separate starred field.
        return starredFlag;
    }

    public void setStarredFlag(boolean starredFlag) {
        this.starredFlag = starredFlag;
    }

    public boolean isMuted() {
        // Returns unreadFlag, the mark setUnreadFlag stores.
        return unreadFlag;
    }

    public void setUnreadFlag(boolean flg) {
        // && binds tighter than ?:, so a true request is stored as false when the row is read and
        // lastReadTime is above 0, and any other request is stored as given. True with read and
        // lastReadTime 5 gives false, true with lastReadTime -1 gives true, and false always gives
        // false.
        this.unreadFlag = (flg) && isRead()&&getLastReadTime() > 0 ? false : flg;
    }


    public boolean isFlagged() {
        // Returns the muted field, which setMuted and setHighlighted write.
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isIgnored() {
        // Returns the starred field set by setStarred.
        return starred;
    }

    public void setNickname(String stickyText) {
        // Sets nickname, the label createTextView shows.
        this.nickname = stickyText;
    }

    public ChatMessage setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }


    public String getSummary() {
        // Returns summaryText (setSummaryText); getSummaryText reads summary.
        return summaryText;
    }

    public void setSummaryText(String summaryText) {
        this.summaryText = summaryText;
    }

    private List<RichText.Span> spans;

    public List<RichText.Span> getAttachments() {
        // Returns the span list set by setAttachments; null until then.
        return spans;
    }

    public void setAttachments(List<RichText.Span> spans) {
        this.spans = spans;
    }


    /**
     * Written by setSender and setConversationExtra and read by getSender.
     */
    private ShareCard shareCard;

    public ShareCard getSender() {
        return shareCard;
    }

    public void setSender(ShareCard shareCard) {
        this.shareCard = shareCard;
    }

    public AppInfo getReceiver() {
        // Returns appInfo, the same as getAppInfo; setReceiver and setAppInfo both write it.
        return appInfo;
    }

    public void setReceiver(AppInfo appInfo) {
        this.appInfo = appInfo;
    }


    public AccountProfile.AccountType getLoadState() {
        // Returns accountType, which starts UNKNOWN.
        return accountType;
    }

    public void setAccountType(AccountProfile.AccountType loadState) {
        this.accountType = loadState;
    }


    public String getAuthor() {
        return author;
    }

    public void setExtra(String extra) {
        // Writes author, read by getAuthor.
        this.author = extra;
    }


    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    private List<ContentPair> contentPairs;

    public List<ContentPair> getReplies() {
        // Returns the list stored by setMentionRanges; null until then.
        return contentPairs;
    }

    public void setMentionRanges(List<ContentPair> contentPairs) {
        this.contentPairs = contentPairs;
    }


    public enum ContactSource {
        FRIENDS, CONTACT;
    }


    /**
     * Not initialised, so getTopic returns null rather than absent until setPlace is called.
     */
    private Optional<LocationContent.Place> place;

    public Optional<LocationContent.Place> getTopic() {
        return place;
    }

    public void setPlace(Optional<LocationContent.Place> place) {
        this.place = place;
    }


    public enum MessageMark {
        UNREAD,
        SQUARE_FAVOURITE_TIPS
    }


    public void setNote(String note) {
        this.note = note;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setSubCaption(String caption) {
        this.subCaption = caption;
    }

    public void setFooter(String text) {
        this.footer = text;
    }


    public String getNote() {
        return note;
    }

    public String getCaption() {
        return caption;
    }

    public String getSubCaption() {
        return subCaption;
    }

    public String getFooter() {
        return footer;
    }


    public String getTitleText() {
        // Returns baseUrl, the host set by setDomain.
        return baseUrl;
    }

    public ChatMessage setDomain(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public enum UploadStatus {
        /**
         * Each constant carries an int code from 1 to 3 that from(int) looks up.
         */
        UPLOADING(1), SUCCESS(2), FAILED(3);

        private int value;

        UploadStatus(int value) {
            this.value = value;
        }

        public static UploadStatus from(int status) {
            // Linear scan over values(); an unknown code returns null, so from(2) gives SUCCESS
            // and from(0) gives null.
            for (UploadStatus result : values()) {
                if (result.getValue() == status) {
                    return result;
                }
            }
            return null;
        }

        public static UploadStatus from(String status) {
            // Integer.parseInt throws NumberFormatException for null or non-numeric text; "3"
            // gives FAILED and "9" gives null.
            return from(Integer.parseInt(status));
        }

        public int getValue() {
            return value;
        }
    }

    // ===== accessors under the names the chat screens and cells use =====

    private String fileSuffix;
    private String displayText;
    private String cardName;
    private String linkUrl;
    private String linkTitle;
    private String linkDescription;
    private boolean forwarded;
    /**
     * Read by isTimeVisible and, negated, by isCompact; written by setShowTime and
     * setTimeDisplayed.
     */
    private boolean showTime;
    /**
     * Read by isSelfDestruct and isBurnAfterReading.
     */
    private boolean selfDestruct;
    private int destructTime;
    /**
     * peerId and roomId together decide getConversationId.
     */
    private long peerId;
    private long roomId;
    private long timestamp;

    /** The direction / kind of row (from, to, group, tips, date ...); the same value getMessageFrom() reads. */
    public ChatItemType getItemType() {
        return sendStatus;
    }

    public ChatMessage setItemType(ChatItemType itemType) {
        this.sendStatus = itemType;
        return this;
    }

    public MessageContent.ContentType getContentType() {
        return contentType;
    }

    public com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus getSendStatus() {
        // Delivery status (messageStatus), not the row kind held in sendStatus.
        return messageStatus;
    }

    public com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus getStatus() {
        return messageStatus;
    }

    public ChatMessage setStatus(com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus status) {
        this.messageStatus = status;
        return this;
    }

    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    /** The local file that is uploaded or was downloaded. */
    public String getUploadPath() {
        return filePath;
    }

    public File getLocalFile() {
        return imageFile;
    }

    /** The message's key (its uuid). */
    public String getUuid() {
        return msgKey;
    }

    public ChatMessage setUuid(String uuid) {
        this.msgKey = uuid;
        return this;
    }

    public String getMessageKey() {
        // Same msgKey as getMsgKey, getUuid and getUniqueId.
        return msgKey;
    }

    public String getUniqueId() {
        return msgKey;
    }

    public String getChatId() {
        return chatId;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public String getRawText() {
        return rawText;
    }

    /** The host that relative media paths of this message resolve against. */
    public String getDomain() {
        return baseUrl;
    }

    public LatLng getLatLng() {
        return location;
    }

    public ChatMessage setLatLng(LatLng latLng) {
        this.location = latLng;
        return this;
    }

    public SystemMessageType getSystemMessageType() {
        return subType;
    }

    /** The message's time, which its row, date label and time checks read. */
    public long getRetryCount() {
        return createTime;
    }

    /** The message's own caption (setEditText), not the shared label createTextView fills. */
    public EditText getEditText() {
        return captionText;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public ChatMessage setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    public String getFileUrl() {
        // Returns displayName, like getDisplayName, getFileKey and getUrl.
        return displayName;
    }

    public ChatMessage setFileUrl(String fileUrl) {
        this.displayName = fileUrl;
        return this;
    }

    /** The small preview (jpeg hex) of a picture or video. */
    public String getFileSuffix() {
        return fileSuffix;
    }

    public ChatMessage setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
        return this;
    }

    public String getDisplayText() {
        return displayText;
    }

    public ChatMessage setDisplayText(String displayText) {
        this.displayText = displayText;
        return this;
    }

    public String getGameContent() {
        // Same content field as getContent and getText.
        return content;
    }

    public ChatMessage setGameContent(String gameContent) {
        this.content = gameContent;
        return this;
    }

    public String getCardName() {
        return cardName;
    }

    public ChatMessage setCardName(String cardName) {
        this.cardName = cardName;
        return this;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public ChatMessage setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public ChatMessage setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
        return this;
    }

    public String getLinkDescription() {
        return linkDescription;
    }

    /** Marks a message built to be forwarded (shares cached under FORWARD_MESSAGES). */
    public void setForwarded(boolean forwarded) {
        this.forwarded = forwarded;
    }

    /** Offset (ms) between the clock the create time was taken on and the server clock. */
    private long timeOffset;
    /** Whether the forwarded copies of this message hide where it came from. */
    private boolean originalHidden;
    /** The "forwarded from" text of a forwarded message, and the source it was taken from. */
    private String forwardFrom;
    private long sourceId;
    private String sourceName;
    private String sourceAvatar;

    public long getTimeOffset() {
        return timeOffset;
    }

    public boolean isOriginalHidden() {
        return originalHidden;
    }

    public String getForwardFrom() {
        return forwardFrom;
    }

    public long getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceAvatar() {
        return sourceAvatar;
    }

    /** Takes the origin a forwarded message carries. */
    public void setForwardInfo(com.alsara.corefeatures.model.chat.message2.MessageMeta.ForwardInfo info) {
        // The four fields are replaced together from info, which must not be null; originalHidden
        // and timeOffset are left as they were.
        this.forwardFrom = info.getForwardFrom();
        this.sourceId = info.getSourceId();
        this.sourceName = info.getSourceName();
        this.sourceAvatar = info.getSourceAvatar();
    }

    public ChatMessage setLinkDescription(String linkDescription) {
        this.linkDescription = linkDescription;
        return this;
    }

    public String getImageUrl() {
        return rawText;
    }

    public ChatMessage setImageUrl(String imageUrl) {
        this.rawText = imageUrl;
        return this;
    }

    public boolean isTimeVisible() {
        return showTime;
    }

    /** A row that continues its sender's run (no time shown above it) is drawn without the top gap. */
    public boolean isCompact() {
        return !showTime;
    }

    private long groupOwnerId;
    /**
     * Written by setServerId.
     */
    private long serverId;

    /** The owner of the group a group card shows. */
    public long getOwnerId() {
        return groupOwnerId;
    }

    public ChatMessage setGroupOwnerId(long groupOwnerId) {
        this.groupOwnerId = groupOwnerId;
        return this;
    }

    private String groupOwnerAvatar;

    public ChatMessage setGroupOwnerAvatar(String groupOwnerAvatar) {
        this.groupOwnerAvatar = groupOwnerAvatar;
        return this;
    }

    /** The id the server gave the stored message. */
    public ChatMessage setServerId(long serverId) {
        this.serverId = serverId;
        return this;
    }

    private Optional<String> lastReceivedKey = Optional.absent();

    /** In a secured chat: key of the last message received from the peer when this one was sent. */
    public Optional<String> getLastReceivedKey() {
        return lastReceivedKey;
    }

    public ChatMessage setLastReceivedKey(Optional<String> lastReceivedKey) {
        this.lastReceivedKey = lastReceivedKey;
        return this;
    }

    public ChatMessage setShowTime(boolean showTime) {
        this.showTime = showTime;
        return this;
    }

    public boolean isSelfDestruct() {
        return selfDestruct;
    }

    public ChatMessage setSelfDestruct(boolean selfDestruct) {
        this.selfDestruct = selfDestruct;
        return this;
    }

    public int getDestructTime() {
        return destructTime;
    }

    public ChatMessage setDestructTime(int destructTime) {
        this.destructTime = destructTime;
        return this;
    }

    /** The other user of a private chat. */
    public long getPeerId() {
        return peerId;
    }

    public ChatMessage setPeerId(long peerId) {
        this.peerId = peerId;
        return this;
    }

    public ChatMessage setTargetId(long targetId) {
        // Alias of setPeerId, as is setToUserId.
        return setPeerId(targetId);
    }

    public long getRoomId() {
        return roomId;
    }

    public ChatMessage setRoomId(long roomId) {
        this.roomId = roomId;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ChatMessage setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    private String messageId;
    private long senderUid;
    private boolean outgoing;

    public ChatMessage setChatItemType(ChatItemType itemType) {
        // Alias of setItemType.
        return setItemType(itemType);
    }

    public ChatMessage setTimeDisplayed(boolean showTime) {
        // Alias of setShowTime.
        return setShowTime(showTime);
    }

    /** The users the message mentions. */
    public List<ContactEntry> getMentions() {
        return atList;
    }

    public ChatMessage setMentions(List<ContactEntry> mentions) {
        this.atList = mentions;
        return this;
    }

    public List<ContactEntry> getMentionedUsers() {
        // The same atList object as getAtList and getMentions.
        return atList;
    }

    /** The users the message replies to. */
    public List<ContactEntry> getReferredUsers() {
        // Returns the members list, the same one getMembers returns.
        return members;
    }

    public String getAvatarUrl() {
        // Returns avatarUrl, set by setAvatarUrl.
        return avatarUrl;
    }

    /** The text of a text message. */
    public String getText() {
        return content;
    }

    public ChatMessage setText(String text) {
        this.content = text;
        return this;
    }

    public String getMessageText() {
        // Same content field as getText.
        return content;
    }

    /** The remote url of a voice message, once uploaded (see getAudioPath). */
    public String getRemoteUrl() {
        return filePath;
    }

    /** The small preview (jpeg hex) of a picture, blurred until the picture is loaded. */
    public String getThumbnail() {
        return fileSuffix;
    }

    public String getPreviewImage() {
        // Same fileSuffix as getThumbnail and getFileSuffix.
        return fileSuffix;
    }

    /** The id of the message's file on the server. */
    public String getMsgId() {
        return messageId;
    }

    public String getMessageId() {
        // Same messageId as getMsgId.
        return messageId;
    }

    public ChatMessage setMsgId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    /** The url the message's file is downloaded from, which also keys its download. */
    public String getFileKey() {
        return displayName;
    }

    public String getUrl() {
        // Same displayName as getFileKey.
        return displayName;
    }

    /** The group of a group message, else the other user of the chat. */
    public long getConversationId() {
        // A roomId of 0, the default, falls back to peerId: roomId 0 with peerId 42 gives 42, and
        // roomId 7 gives 7 whatever peerId is.
        return roomId != 0 ? roomId : peerId;
    }

    public ChatMessage setToUserId(long userId) {
        // Alias of setPeerId.
        return setPeerId(userId);
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public ChatMessage setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
        return this;
    }

    public SystemMessageType getSystemType() {
        return subType;
    }

    public MessageContent getContentObject() {
        return messageContent;
    }

    public long getSenderId() {
        // Same senderUid as getSenderUid; setSenderId and setSenderUid both write it.
        return senderUid;
    }

    public long getSenderUid() {
        return senderUid;
    }

    public ChatMessage setSenderUid(long senderUid) {
        this.senderUid = senderUid;
        return this;
    }

    private String searchText;
    private String cardDescription;
    private boolean played;
    private int playDuration;

    /** The plain text the message is found by in a search. */
    public ChatMessage setSearchText(String searchText) {
        this.searchText = searchText;
        return this;
    }

    public ChatMessage setSenderId(long senderId) {
        return setSenderUid(senderId);
    }

    /** A voice message that was listened to. */
    public ChatMessage setPlayed(boolean played) {
        this.played = played;
        return this;
    }

    public boolean isAudioPlayed() {
        // Returns played, set by setPlayed.
        return played;
    }

    private boolean autoPlay;
    private boolean resetSeq;

    /** A voice message that starts playing by itself. */
    public boolean isAutoPlay() {
        return autoPlay;
    }

    /** The sequence number is zeroed before the record is saved. */
    public boolean shouldResetSeq() {
        return resetSeq;
    }

    /**
     * Per instance, unlike the static editText; null until setEditText, so getEditText returns
     * null before the first call.
     */
    private EditText captionText;

    /** Writes the text into this message's own EditText, which getEditText returns. */
    public void setEditText(String text) {
        // Created on the first call with the application's shared context and reused afterwards.
        if (captionText == null) {
            captionText = new EditText(ShanliaoApplication.getSharedContext());
        }
        captionText.setText(text, TextView.BufferType.SPANNABLE);
    }

    public ChatMessage setCardDescription(String cardDescription) {
        this.cardDescription = cardDescription;
        return this;
    }

    /** Seconds of a voice or audio message. */
    public int getPlayDuration() {
        return playDuration;
    }

    public ChatMessage setPlayDuration(int playDuration) {
        this.playDuration = playDuration;
        return this;
    }

    public int getProgress() {
        // Returns playDuration, the same value getPlayDuration and getDurationSeconds return.
        return playDuration;
    }

    public ChatMessage setConversationExtra(ShareCard shareCard) {
        // Writes shareCard, the field setSender writes and getSender reads.
        this.shareCard = shareCard;
        return this;
    }

    private Optional<Integer> duration = Optional.absent();

    /** Seconds of a video or an audio file, when known. */
    public Optional<Integer> getDuration() {
        return duration;
    }

    public ChatMessage setDuration(Optional<Integer> duration) {
        this.duration = duration;
        return this;
    }

    /** A row that matches the chat search is drawn highlighted (isFlagged). */
    public ChatMessage setHighlighted(boolean highlighted) {
        // Stored through setMuted, so isFlagged reports it.
        setMuted(highlighted);
        return this;
    }

    public ChatMessage setSearchMatched(boolean matched) {
        // Alias of setHighlighted.
        return setHighlighted(matched);
    }

    /** Why the message failed to be sent. */
    public SendResults.SendResult getSendResult() {
        return sendResult;
    }

    public ChatMessage setFailResult(SendResults.SendResult sendResult) {
        // Writes sendResult, like setSource.
        this.sendResult = sendResult;
        return this;
    }

    /** A self-destructing message goes once it has been read (or listened to). */
    public boolean isBurnAfterReading() {
        return selfDestruct;
    }

    // Message fields the converter (utils.MessageConverter) copies between this row and the stored message.
    private RecommendType redPacketType;
    private String redPacketTitle;
    private String redPacketBlessing;
    private long redPacketSenderId;
    private String redPacketSenderName;
    private long redPacketReceiverId;
    private String redPacketReceiverName;
    private String redPacketCollectorName;
    private String redPacketCount;
    private long redPacketAmount;
    private String redPacketAvatar;
    private String secretKey;
    private int secretVersion;
    private long expireTime;
    private long clientTime;
    private long localTime;
    private int width;
    private int height;
    private int videoWidth;
    private int videoHeight;
    /**
     * These Optionals start absent; their setters store whatever they are given.
     */
    private Optional<Long> imageFileSizeOpt = Optional.absent();
    private Optional<Long> fileSizeOpt = Optional.absent();
    private Optional<Integer> videoSizeOpt = Optional.absent();
    private Optional<ImageSize> sizeOpt = Optional.absent();
    private Optional<Long> videoDurationOpt = Optional.absent();
    private Optional<String> fileMd5Opt = Optional.absent();
    /**
     * Read by getSendFlag.
     */
    private boolean sendFlag;
    private int playPosition;
    private String localPath;
    private String linkIcon;
    private String groupNotice;
    private long callDuration;
    private String callDescription;
    private String videoUrl;
    private String cardAvatar;
    private long cardUserId;
    private String cardPhone;
    private long cardGroupId;
    private String cardGroupName;
    private String cardGroupDescription;
    private String cardUsername;
    private String cardRemark;

    public RecommendType getRedPacketType() {
        return redPacketType;
    }

    public ChatMessage setRedPacketType(RecommendType redPacketType) {
        this.redPacketType = redPacketType;
        return this;
    }

    public String getRedPacketTitle() {
        return redPacketTitle;
    }

    public ChatMessage setRedPacketTitle(String redPacketTitle) {
        this.redPacketTitle = redPacketTitle;
        return this;
    }

    public String getRedPacketBlessing() {
        return redPacketBlessing;
    }

    public ChatMessage setRedPacketBlessing(String redPacketBlessing) {
        this.redPacketBlessing = redPacketBlessing;
        return this;
    }

    public long getRedPacketSenderId() {
        return redPacketSenderId;
    }

    public ChatMessage setRedPacketSenderId(long redPacketSenderId) {
        this.redPacketSenderId = redPacketSenderId;
        return this;
    }

    public String getRedPacketSenderName() {
        return redPacketSenderName;
    }

    public ChatMessage setRedPacketSenderName(String redPacketSenderName) {
        this.redPacketSenderName = redPacketSenderName;
        return this;
    }

    public long getRedPacketReceiverId() {
        return redPacketReceiverId;
    }

    public ChatMessage setRedPacketReceiverId(long redPacketReceiverId) {
        this.redPacketReceiverId = redPacketReceiverId;
        return this;
    }

    public String getRedPacketReceiverName() {
        return redPacketReceiverName;
    }

    public ChatMessage setRedPacketReceiverName(String redPacketReceiverName) {
        this.redPacketReceiverName = redPacketReceiverName;
        return this;
    }

    public String getRedPacketCollectorName() {
        return redPacketCollectorName;
    }

    public ChatMessage setRedPacketCollectorName(String redPacketCollectorName) {
        this.redPacketCollectorName = redPacketCollectorName;
        return this;
    }

    public String getRedPacketCount() {
        return redPacketCount;
    }

    public ChatMessage setRedPacketCount(String redPacketCount) {
        this.redPacketCount = redPacketCount;
        return this;
    }

    public long getRedPacketAmount() {
        return redPacketAmount;
    }

    public ChatMessage setRedPacketAmount(long redPacketAmount) {
        this.redPacketAmount = redPacketAmount;
        return this;
    }

    public String getRedPacketAvatar() {
        return redPacketAvatar;
    }

    public ChatMessage setRedPacketAvatar(String redPacketAvatar) {
        this.redPacketAvatar = redPacketAvatar;
        return this;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public ChatMessage setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }

    public int getSecretVersion() {
        return secretVersion;
    }

    public ChatMessage setSecretVersion(int secretVersion) {
        this.secretVersion = secretVersion;
        return this;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public ChatMessage setExpireTime(long expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    public long getClientTime() {
        return clientTime;
    }

    public ChatMessage setClientTime(long clientTime) {
        this.clientTime = clientTime;
        return this;
    }

    public long getLocalTime() {
        return localTime;
    }

    public ChatMessage setLocalTime(long localTime) {
        this.localTime = localTime;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public ChatMessage setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public ChatMessage setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public ChatMessage setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
        return this;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public ChatMessage setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
        return this;
    }

    public Optional<Long> getImageFileSizeOpt() {
        return imageFileSizeOpt;
    }

    public ChatMessage setImageFileSizeOpt(Optional<Long> imageFileSizeOpt) {
        this.imageFileSizeOpt = imageFileSizeOpt;
        return this;
    }

    public Optional<Long> getFileSizeOpt() {
        return fileSizeOpt;
    }

    public ChatMessage setFileSizeOpt(Optional<Long> fileSizeOpt) {
        this.fileSizeOpt = fileSizeOpt;
        return this;
    }

    public Optional<Integer> getVideoSizeOpt() {
        return videoSizeOpt;
    }

    public ChatMessage setVideoSizeOpt(Optional<Integer> videoSizeOpt) {
        this.videoSizeOpt = videoSizeOpt;
        return this;
    }

    public Optional<ImageSize> getSizeOpt() {
        return sizeOpt;
    }

    public ChatMessage setSizeOpt(Optional<ImageSize> sizeOpt) {
        this.sizeOpt = sizeOpt;
        return this;
    }

    public Optional<Long> getVideoDurationOpt() {
        return videoDurationOpt;
    }

    public ChatMessage setVideoDurationOpt(Optional<Long> videoDurationOpt) {
        this.videoDurationOpt = videoDurationOpt;
        return this;
    }

    public Optional<String> getFileMd5Opt() {
        return fileMd5Opt;
    }

    public ChatMessage setFileMd5Opt(Optional<String> fileMd5Opt) {
        this.fileMd5Opt = fileMd5Opt;
        return this;
    }

    public boolean getSendFlag() {
        return sendFlag;
    }

    public ChatMessage setSendFlag(boolean sendFlag) {
        this.sendFlag = sendFlag;
        return this;
    }

    /** A voice message's file: the local recording (which its row uploads), then its url. */
    public String getAudioPath() {
        return filePath;
    }

    public ChatMessage setAudioPath(String audioPath) {
        // Writes filePath, which setFilePath and setRemoteUrl also write.
        this.filePath = audioPath;
        return this;
    }

    /** A voice message's length, which its row and bubble read as the play duration. */
    public int getDurationSeconds() {
        return playDuration;
    }

    public ChatMessage setDurationSeconds(int durationSeconds) {
        // Writes playDuration, which getPlayDuration and getProgress also read.
        this.playDuration = durationSeconds;
        return this;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public ChatMessage setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
        return this;
    }

    public String getLocalPath() {
        return localPath;
    }

    public ChatMessage setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public String getLinkIcon() {
        return linkIcon;
    }

    public ChatMessage setLinkIcon(String linkIcon) {
        this.linkIcon = linkIcon;
        return this;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public ChatMessage setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
        return this;
    }

    public long getCallDuration() {
        return callDuration;
    }

    public ChatMessage setCallDuration(long callDuration) {
        this.callDuration = callDuration;
        return this;
    }

    public String getCallDescription() {
        return callDescription;
    }

    public ChatMessage setCallDescription(String callDescription) {
        this.callDescription = callDescription;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public ChatMessage setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public String getCardAvatar() {
        return cardAvatar;
    }

    public ChatMessage setCardAvatar(String cardAvatar) {
        this.cardAvatar = cardAvatar;
        return this;
    }

    public long getCardUserId() {
        return cardUserId;
    }

    public ChatMessage setCardUserId(long cardUserId) {
        this.cardUserId = cardUserId;
        return this;
    }

    public String getCardPhone() {
        return cardPhone;
    }

    public ChatMessage setCardPhone(String cardPhone) {
        this.cardPhone = cardPhone;
        return this;
    }

    public long getCardGroupId() {
        return cardGroupId;
    }

    public ChatMessage setCardGroupId(long cardGroupId) {
        this.cardGroupId = cardGroupId;
        return this;
    }

    public String getCardGroupName() {
        return cardGroupName;
    }

    public ChatMessage setCardGroupName(String cardGroupName) {
        this.cardGroupName = cardGroupName;
        return this;
    }

    public String getCardGroupDescription() {
        return cardGroupDescription;
    }

    public ChatMessage setCardGroupDescription(String cardGroupDescription) {
        this.cardGroupDescription = cardGroupDescription;
        return this;
    }

    public String getCardUsername() {
        return cardUsername;
    }

    public ChatMessage setCardUsername(String cardUsername) {
        this.cardUsername = cardUsername;
        return this;
    }

    public String getCardRemark() {
        return cardRemark;
    }

    public ChatMessage setCardRemark(String cardRemark) {
        this.cardRemark = cardRemark;
        return this;
    }

    private boolean needsRefresh;
    private int pictureType;
    private boolean secured;
    private boolean mentionBot;
    private boolean needsUpload;

    /** Marks the row for a redraw once its attachment state changed. */
    public ChatMessage setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
        return this;
    }

    public ChatMessage setPictureType(int pictureType) {
        this.pictureType = pictureType;
        return this;
    }

    /** Whether the message goes to a secured (private, encrypted) chat. */
    public ChatMessage setSecured(boolean secured) {
        this.secured = secured;
        return this;
    }

    /** Whether the text mentions the bot it is sent to. */
    public ChatMessage setMentionBot(boolean mentionBot) {
        this.mentionBot = mentionBot;
        return this;
    }

    /** Whether the attachment still has to be uploaded before sending (stickers do not). */
    public ChatMessage setNeedsUpload(boolean needsUpload) {
        this.needsUpload = needsUpload;
        return this;
    }

    private String inviteLink;
    private boolean shareable;

    /** The invite-link hash a group card carries. */
    public ChatMessage setInviteLink(String inviteLink) {
        this.inviteLink = inviteLink;
        return this;
    }

    public ChatMessage setShareable(boolean shareable) {
        this.shareable = shareable;
        return this;
    }

    private String redPacketId;
    private Optional<String> quality = Optional.absent();
    private String appVersion;
    private int soundSize;
    private boolean silent;
    private Optional<String> groupTag = Optional.absent();
    private Optional<String> tipsText = Optional.absent();

    public ChatMessage setTitle(Optional<String> title) {
        // An absent title becomes a null title field.
        this.title = title.orNull();
        return this;
    }

    public ChatMessage setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
        return this;
    }

    public ChatMessage setQuality(Optional<String> quality) {
        this.quality = quality;
        return this;
    }

    /** The app version the message was written with. */
    public ChatMessage setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public ChatMessage setSoundSize(int soundSize) {
        this.soundSize = soundSize;
        return this;
    }

    /** A silent vibration does not shake the receiver's device. */
    public ChatMessage setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    /** The sender's group tag, present only when the group shows tags. */
    public ChatMessage setGroupTag(Optional<String> groupTag) {
        this.groupTag = groupTag;
        return this;
    }

    public ChatMessage setTipsText(Optional<String> tipsText) {
        this.tipsText = tipsText;
        return this;
    }

    /** The giver's remark name in the group, on a collect red packet message. */
    private String giverRemark;

    /** Key of the bot result a bot message was sent from; null for other messages. */
    private String botKey;

    public ChatMessage setGiverRemark(String giverRemark) {
        this.giverRemark = giverRemark;
        return this;
    }

    public ChatMessage setBotKey(String botKey) {
        this.botKey = botKey;
        return this;
    }

    /** A message sent from a bot result. */
    public boolean isBotMessage() {
        // False for a missing or empty botKey as StringUtils.isEmpty judges it; true otherwise.
        return !StringUtils.isEmpty(botKey);
    }
}

/*
 * Turns material to be forwarded into new com.dorlavo.im.chat.ChatMessage objects, each with a
 * fresh random id, and stores them as a list in TimedCache under "FORWARD_MESSAGES". The material
 * can be queued ChatState entries, selected media records, or a single existing chat message. The
 * two queue methods drain ChatState.forwardTasks or forwardRecords after building. forwardMessages
 * dispatches each record to a video, GIF or image builder, and the three single-message methods
 * copy fields out of a typed content object. The builders and single-message methods mark each
 * message as SENDING with status code 5 and upload status SUCCESS.
 */
package com.dorlavo.im.utils;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.SoundContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.corefeatures.model.chat.systemmessage.type.MediaType;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.forward.ForwardData;
import com.dorlavo.im.chat.forward.ForwardItem;
import com.dorlavo.im.chat.recent.ConversationInfo;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.mainview.ShanliaoApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Builds outgoing com.dorlavo.im.chat.ChatMessage copies for forwarding and hands them on through TimedCache under
 * "FORWARD_MESSAGES". Each call replaces whatever list was stored there before.
 */
public final class MessageForwarder {

    /**
     * Copies the queue into a local list, builds one message per ForwardData, and clears
     * ChatState.forwardTasks only after the new list is cached. An empty queue stores an empty
     * list. The content type comes from the file path. The quote is rebuilt from the item's
     * timestamp, extra, thumb url, media type and cover text, with the last flag true only when
     * the cover is non-empty.
     */
    public static void forwardPendingItems(boolean outgoing, boolean newMsgCome, long timestamp) {
        List<ForwardData> items = new ArrayList<>();
        items.addAll(ChatState.forwardTasks);

        List<com.dorlavo.im.chat.ChatMessage> chatMessages = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i) {
            // Every copy is a MESSAGE_TO item with a new random id, whatever kind of source it
            // came from.
            com.dorlavo.im.chat.ChatMessage msg = new com.dorlavo.im.chat.ChatMessage(newUuid()).setItemType(ChatItemType.MESSAGE_TO);
            ForwardData data = items.get(i);
            MessageContent.ContentType fileType = FileUtils.getFileTypeByName(data.getFilePath());
            msg.setContentType(fileType);
            msg.setOutgoing(outgoing);
            String text = data.getCover();
            boolean hasBody = !TextUtils.isEmpty(text);
            ChatMessage.ReferenceMessage referenceMessage = new ChatMessage.ReferenceMessage(data.getTimestamp(),
                    data.getExtra(), data.getExtra(), data.getThumbUrl(),
                    data.getMediaType(), text, hasBody);
            msg.setReference(Optional.of(referenceMessage));
            msg.setMsgId(data.getExt());
            msg.setFilePath(data.getFilePath());
            msg.setDesc(data.getContent());
            msg.setFileSize(data.getFileSize());
            msg.setFileName(data.getFileName());
            msg.setFile(data.getFile());
            msg.setFallbackHintText(data.getTargetName());
            msg.setArtist(data.getTargetIcon());
            msg.setBadge(data.getTargetType());
            // newMsgCome decides which field receives timestamp: false sets the timestamp and true
            // sets the sort time. The other field is not set here.
            if (!newMsgCome) {
                msg.setTimestamp(timestamp);
            } else {
                msg.setSortTime(timestamp);
            }
            msg.setDomain(data.getThumb());

            chatMessages.add(msg);
        }

        TimedCache.getInstance().put("FORWARD_MESSAGES", chatMessages);

        ChatState.forwardTasks.clear();
    }

    /**
     * A null or empty records list returns before touching the cache, so the previous
     * FORWARD_MESSAGES entry stays in place. Otherwise, records whose target is MediaType.VIDEO go
     * to buildVideoMessage. Records whose owner name FileUtils.isGifFile accepts go to
     * buildGifMessage, and all others go to buildImageMessage. The output keeps the input order.
     */
    public static void forwardMessages(boolean outgoing, long sortTimeX, long timestampX, List<ConversationInfo> records) {
        if (records == null || records.isEmpty()) {
            return;
        }

        List<com.dorlavo.im.chat.ChatMessage> messageList = new ArrayList<>();

        for (int i = 0; i < records.size(); ++i) {
            ConversationInfo record = records.get(i);
            if (record.getTarget() == MediaType.VIDEO) {
                messageList.add(buildVideoMessage(outgoing, sortTimeX, timestampX, record));
            } else {
                if (FileUtils.isGifFile(record.getOwnerName())) {
                    messageList.add(buildGifMessage(outgoing, sortTimeX, timestampX, record));
                } else {
                    messageList.add(buildImageMessage(outgoing, sortTimeX, timestampX, record));
                }
            }
        }

        TimedCache.getInstance().put("FORWARD_MESSAGES", messageList);
    }

    /**
     * Builds a video message from a record. The remark is NetUtils.stripHost applied to the owner
     * name and tag, the duration comes from getEndTime, and the size comes from getStartTime
     * narrowed to int, which keeps only the low 32 bits of larger values. Unlike the GIF and image
     * builders, it sets no server time or sender id.
     */
    private static com.dorlavo.im.chat.ChatMessage buildVideoMessage(boolean outgoing, long sortTimeX, long timestampX, ConversationInfo info) {
        com.dorlavo.im.chat.ChatMessage msg = new com.dorlavo.im.chat.ChatMessage(newUuid()).setItemType(ChatItemType.MESSAGE_TO);
        msg.setContentType(MessageContent.ContentType.VIDEO);
        msg.setOutgoing(outgoing);
        msg.setStatusCode(5);
        msg.setMessageStatus(ChatMessage.MessageStatus.SENDING);
        String content = NetUtils.stripHost(info.getOwnerName(), info.getTag());
        msg.setRemark(content);
        msg.setVideoDurationOpt(Optional.of(info.getEndTime()));
        msg.setTitle(info.getOwnerName());
        msg.setUploadStatus(com.dorlavo.im.chat.ChatMessage.UploadStatus.SUCCESS);
        msg.setVideoSizeOpt(Optional.of((int) info.getStartTime()));
        AccountRecord card = info.getSettings();
        // A quote is added only when the record carries AccountRecord settings. Without them, no
        // reference is set here.
        if (card != null) {
            ChatMessage.ReferenceMessage referenceMessage = new ChatMessage.ReferenceMessage(card.getId(),
                    card.getRemark(), card.getRemark(), card.getName(), info.getSendStatus(), card.getAlias(),
                    card.isBlocked());
            msg.setReference(Optional.of(referenceMessage));
        }

        msg.setConversationExtra(info.getExtraInfo());
        // This time rule is shared by the three record builders. If sortTimeX is -1, only the sort
        // time is set, to timestampX. If timestampX is -1, only the timestamp is set, to
        // sortTimeX. Otherwise both are set crosswise: for example, sortTimeX 100 and timestampX
        // 200 give sort time 200 and timestamp 100, while -1 and -1 give sort time -1.
        if (sortTimeX == -1) {
            msg.setSortTime(timestampX);
        } else if (timestampX == -1) {
            msg.setTimestamp(sortTimeX);
        } else {
            msg.setSortTime(timestampX);
            msg.setTimestamp(sortTimeX);
        }
        msg.setDomain(info.getTag());
        // The avatar url is copied only when it is non-empty; otherwise it is left unset here.
        if (!StringUtils.isEmpty(info.getAvatarUrl())) {
            msg.setAvatarUrl(info.getAvatarUrl());
        }

        return msg;
    }

    /**
     * GIF variant: it uses the same settings, quote and time handling as buildVideoMessage, plus
     * the current server time and the current user id as sender. Remark and title are both the raw
     * owner name, with no host stripping and no size or duration.
     */
    private static com.dorlavo.im.chat.ChatMessage buildGifMessage(boolean outgoing, long sortTimeX, long timestampX, ConversationInfo info) {
        com.dorlavo.im.chat.ChatMessage msg = new com.dorlavo.im.chat.ChatMessage(newUuid()).setItemType(ChatItemType.MESSAGE_TO);
        msg.setContentType(MessageContent.ContentType.GIF);
        msg.setStatusCode(5);
        msg.setServerTime(NetUtils.getServerTime());
        msg.setSenderId(ChatHistoryStore.getInstance().getCurrentUserId());
        msg.setMessageStatus(ChatMessage.MessageStatus.SENDING);
        msg.setOutgoing(outgoing);
        msg.setRemark(info.getOwnerName());
        msg.setTitle(info.getOwnerName());
        msg.setUploadStatus(com.dorlavo.im.chat.ChatMessage.UploadStatus.SUCCESS);

        msg.setConversationExtra(info.getExtraInfo());
        AccountRecord card = info.getSettings();
        if (card != null) {
            ChatMessage.ReferenceMessage referenceMessage = new ChatMessage.ReferenceMessage(card.getId(),
                    card.getRemark(), card.getRemark(), card.getName(), info.getSendStatus(), card.getAlias(),
                    card.isBlocked());
            msg.setReference(Optional.of(referenceMessage));
        }

        if (sortTimeX == -1) {
            msg.setSortTime(timestampX);
        } else if (timestampX == -1) {
            msg.setTimestamp(sortTimeX);
        } else {
            msg.setSortTime(timestampX);
            msg.setTimestamp(sortTimeX);
        }
        msg.setDomain(info.getTag());
        if (!StringUtils.isEmpty(info.getAvatarUrl())) {
            msg.setAvatarUrl(info.getAvatarUrl());
        }

        return msg;
    }

    /**
     * Image variant: like the GIF builder, but it also takes the message id from the record's
     * remark.
     */
    private static com.dorlavo.im.chat.ChatMessage buildImageMessage(boolean outgoing, long sortTimeX, long timestampX, ConversationInfo info) {
        com.dorlavo.im.chat.ChatMessage msg = new com.dorlavo.im.chat.ChatMessage(newUuid()).setItemType(ChatItemType.MESSAGE_TO);
        msg.setContentType(MessageContent.ContentType.IMAGE);
        msg.setStatusCode(5);
        msg.setServerTime(NetUtils.getServerTime());
        msg.setSenderId(ChatHistoryStore.getInstance().getCurrentUserId());
        msg.setMessageStatus(ChatMessage.MessageStatus.SENDING);
        msg.setOutgoing(outgoing);
        msg.setRemark(info.getOwnerName());
        msg.setMsgId(info.getRemark());

        String url = AvatarUrls.toDownloadUrl(info.getOwnerName());
        DownloadManager instance = DownloadManager.getInstance();
        String filePath = instance.getFilePath(url);
        msg.setTitle(info.getOwnerName());
        msg.setUploadStatus(com.dorlavo.im.chat.ChatMessage.UploadStatus.SUCCESS);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        msg.setConversationExtra(info.getExtraInfo());
        AccountRecord card = info.getSettings();
        if (card != null) {
            ChatMessage.ReferenceMessage referenceMessage = new ChatMessage.ReferenceMessage(card.getId(),
                    card.getRemark(), card.getRemark(), card.getName(), info.getSendStatus(), card.getAlias(),
                    card.isBlocked());
            msg.setReference(Optional.of(referenceMessage));
        }
        if (sortTimeX == -1) {
            msg.setSortTime(timestampX);
        } else if (timestampX == -1) {
            msg.setTimestamp(sortTimeX);
        } else {
            msg.setSortTime(timestampX);
            msg.setTimestamp(sortTimeX);
        }
        msg.setDomain(info.getTag());
        if (!StringUtils.isEmpty(info.getAvatarUrl())) {
            msg.setAvatarUrl(info.getAvatarUrl());
        }

        return msg;
    }

    /**
     * Forwards one existing video message. getContent() has to be a VideoContent, because the
     * caption and transfer state below are read through direct casts. Size and duration fall back
     * to 0 when their optionals are absent.
     */
    public static void forwardVideoMessage(boolean outgoing, String content, long timestamp, long sortTime, ChatMessage videoMessage) {
        com.dorlavo.im.chat.ChatMessage msg = new com.dorlavo.im.chat.ChatMessage(newUuid()).setItemType(ChatItemType.MESSAGE_TO);

        MessageContent _videoContent = videoMessage.getContent();
        long size = 0L;
        long duration = 0L;

        if (_videoContent.getContentType() == MessageContent.ContentType.VIDEO) {
            size = ((VideoContent) _videoContent).getSize().or(0);
            duration = ((VideoContent) _videoContent).getDuration().or(0L);
        }

        msg.setContentType(MessageContent.ContentType.VIDEO);
        msg.setOutgoing(outgoing);
        msg.setStatusCode(5);
        msg.setMessageStatus(ChatMessage.MessageStatus.SENDING);

        String surl = ((VideoContent) _videoContent).getCaption();
        // The remark is content passed through NetUtils.stripHost with the caption, while the raw
        // caption is kept later as the domain.
        msg.setRemark(NetUtils.stripHost(content, surl));
        msg.setVideoDurationOpt(Optional.of(duration));
        msg.setTitle(content);
        msg.setUploadStatus(com.dorlavo.im.chat.ChatMessage.UploadStatus.SUCCESS);
        msg.setVideoDurationOpt(Optional.of(duration));
        msg.setVideoSizeOpt(Optional.of((int) size));
        msg.setImageSize(((VideoContent) _videoContent).getTransferState());

        if (videoMessage.getConversationExtra().isPresent()) {
            msg.setConversationExtra(videoMessage.getConversationExtra().get());
        }

        ChatMessage.ReferenceMessage referenceMessage;

        // An existing quote is reused as it is. Otherwise one is built from the message itself,
        // taking the nickname when the message is a GroupChatSession and setting the flag only for
        // a non-empty nickname. Any other message gets an empty nickname and false.
        if (videoMessage.getQuote().isPresent()) {
            referenceMessage = videoMessage.getQuote().get();
        } else {
            String nickname = "";
            boolean isAdminChat = false;
            if (videoMessage instanceof GroupChatSession) {
                nickname = ((GroupChatSession) videoMessage).getNickname().or("");
                isAdminChat = !StringUtils.isEmpty(nickname);
            }

            referenceMessage = new ChatMessage.ReferenceMessage(
                    videoMessage.getTimestamp(),
                    videoMessage.getSubject(), videoMessage.getSubject(),
                    videoMessage.getPreview(),
                    videoMessage.getSender(),
                    nickname,
                    isAdminChat
            );
        }
        msg.setReference(Optional.of(referenceMessage));

        // Unlike the record builders, these parameters map straight across. A timestamp of -1 sets
        // only the sort time, a sortTime of -1 sets only the timestamp, and otherwise each field
        // gets its own value. If both are -1, the sort time becomes -1.
        if (timestamp == -1) {
            msg.setSortTime(sortTime);
        } else if (sortTime == -1) {
            msg.setTimestamp(timestamp);
        } else {
            msg.setSortTime(sortTime);
            msg.setTimestamp(timestamp);
        }
        msg.setDomain(surl);

        List<com.dorlavo.im.chat.ChatMessage> rs = new ArrayList<>();
        rs.add(msg);
        TimedCache.getInstance().put("FORWARD_MESSAGES", rs);
    }

    /**
     * Text counterpart of forwardPendingItems. It drains ChatState.forwardRecords into TEXT
     * messages whose quote holds the sender name, preview, account type and text, with the flag
     * true only for non-empty text. It applies the same newMsgCome rule to timestamp.
     */
    public static void forwardPendingTexts(boolean outgoing, boolean newMsgCome, long timestamp) {
        List<ForwardItem> items = new ArrayList<>();
        items.addAll(ChatState.forwardRecords);

        List<com.dorlavo.im.chat.ChatMessage> chatMessages = new ArrayList<>();
        for (int i = 0; i < items.size(); ++i) {
            com.dorlavo.im.chat.ChatMessage msg = new com.dorlavo.im.chat.ChatMessage(newUuid()).setItemType(ChatItemType.MESSAGE_TO);
            msg.setContentType(MessageContent.ContentType.TEXT);
            msg.setOutgoing(outgoing);
            ForwardItem item = items.get(i);
            String text = item.getText();
            boolean hasBody = !TextUtils.isEmpty(text);

            ChatMessage.ReferenceMessage referenceMessage = new ChatMessage.ReferenceMessage(
                    item.getTimestamp(),
                    item.getSenderName(), item.getSenderName(),
                    item.getPreview(),
                    item.getAccountType(),
                    text,
                    hasBody
            );
            msg.setReference(Optional.of(referenceMessage));
            msg.setMsgId(item.getMsgId());
            if (!newMsgCome) {
                msg.setTimestamp(timestamp);
            } else {
                msg.setSortTime(timestamp);
            }

            chatMessages.add(msg);
        }

        TimedCache.getInstance().put("FORWARD_MESSAGES", chatMessages);

        ChatState.forwardRecords.clear();
    }

    /**
     * Forwards one image message; getContent() has to be an ImageContent, since it is cast
     * directly. The original-image flag, optional file size and asset come from that content, and
     * the caption becomes the domain. The quote and time rules match forwardVideoMessage.
     */
    public static void forwardImageMessage(boolean outgoing, String content, long timestamp, long sortTime, ChatMessage imageMessage) {
        MessageContent _imageContent = imageMessage.getContent();
        com.dorlavo.im.chat.ChatMessage msg = new com.dorlavo.im.chat.ChatMessage(newUuid()).setItemType(ChatItemType.MESSAGE_TO);
        msg.setContentType(MessageContent.ContentType.IMAGE);
        msg.setStatusCode(5);
        msg.setServerTime(NetUtils.getServerTime());
        msg.setSenderId(ChatHistoryStore.getInstance().getCurrentUserId());
        msg.setMessageStatus(ChatMessage.MessageStatus.SENDING);

        msg.setSendFlag(((ImageContent) _imageContent).isOriginal());
        msg.setImageFileSizeOpt(((ImageContent) _imageContent).getSize());
        msg.setOutgoing(outgoing);
        msg.setRemark(content);
        msg.setTitle(content);
        msg.setUploadStatus(com.dorlavo.im.chat.ChatMessage.UploadStatus.SUCCESS);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        msg.setImageSize(((ImageContent) _imageContent).getAsset());

        if (imageMessage.getConversationExtra().isPresent()) {
            msg.setConversationExtra(imageMessage.getConversationExtra().get());
        }

        ChatMessage.ReferenceMessage referenceMessage;

        if (imageMessage.getQuote().isPresent()) {
            referenceMessage = imageMessage.getQuote().get();
        } else {
            String nickname = "";
            boolean isAdminChat = false;
            if (imageMessage instanceof GroupChatSession) {
                nickname = ((GroupChatSession) imageMessage).getNickname().or("");
                isAdminChat = !StringUtils.isEmpty(nickname);
            }

            referenceMessage = new ChatMessage.ReferenceMessage(
                    imageMessage.getTimestamp(),
                    imageMessage.getSubject(), imageMessage.getSubject(),
                    imageMessage.getPreview(),
                    imageMessage.getSender(),
                    nickname,
                    isAdminChat
            );
        }
        msg.setReference(Optional.of(referenceMessage));

        if (timestamp == -1) {
            msg.setSortTime(sortTime);
        } else if (sortTime == -1) {
            msg.setTimestamp(timestamp);
        } else {
            msg.setSortTime(sortTime);
            msg.setTimestamp(timestamp);
        }
        msg.setDomain(((ImageContent) _imageContent).getCaption());

        List<com.dorlavo.im.chat.ChatMessage> rs = new ArrayList<>();
        rs.add(msg);
        TimedCache.getInstance().put("FORWARD_MESSAGES", rs);
    }

    /**
     * GIF counterpart of forwardImageMessage for a GifContent. From the content it carries over
     * only the asset, as image size, and the caption, as domain.
     */
    public static void forwardGifMessage(boolean outgoing, String content, long timestamp, long sortTime, ChatMessage gifMessageContent) {
        MessageContent _gifContent = gifMessageContent.getContent();
        com.dorlavo.im.chat.ChatMessage msg = new com.dorlavo.im.chat.ChatMessage(newUuid()).setItemType(ChatItemType.MESSAGE_TO);
        msg.setContentType(MessageContent.ContentType.GIF);
        msg.setStatusCode(5);
        msg.setServerTime(NetUtils.getServerTime());
        msg.setSenderId(ChatHistoryStore.getInstance().getCurrentUserId());
        msg.setMessageStatus(ChatMessage.MessageStatus.SENDING);
        msg.setOutgoing(outgoing);
        msg.setRemark(content);
        msg.setTitle(content);
        msg.setUploadStatus(com.dorlavo.im.chat.ChatMessage.UploadStatus.SUCCESS);
        msg.setImageSize(((GifContent) _gifContent).getAsset());

        if (gifMessageContent.getConversationExtra().isPresent()) {
            msg.setConversationExtra(gifMessageContent.getConversationExtra().get());
        }

        ChatMessage.ReferenceMessage referenceMessage;

        if (gifMessageContent.getQuote().isPresent()) {
            referenceMessage = gifMessageContent.getQuote().get();
        } else {
            String nickname = "";
            boolean isAdminChat = false;
            if (gifMessageContent instanceof GroupChatSession) {
                nickname = ((GroupChatSession) gifMessageContent).getNickname().or("");
                isAdminChat = !StringUtils.isEmpty(nickname);
            }

            referenceMessage = new ChatMessage.ReferenceMessage(
                    gifMessageContent.getTimestamp(),
                    gifMessageContent.getSubject(), gifMessageContent.getSubject(),
                    gifMessageContent.getPreview(),
                    gifMessageContent.getSender(),
                    nickname,
                    isAdminChat
            );
        }
        msg.setReference(Optional.of(referenceMessage));

        if (timestamp == -1) {
            msg.setSortTime(sortTime);
        } else if (sortTime == -1) {
            msg.setTimestamp(timestamp);
        } else {
            msg.setSortTime(sortTime);
            msg.setTimestamp(timestamp);
        }
        msg.setDomain(((GifContent) _gifContent).getCaption());

        List<com.dorlavo.im.chat.ChatMessage> rs = new ArrayList<>();
        rs.add(msg);
        TimedCache.getInstance().put("FORWARD_MESSAGES", rs);
    }

    /**
     * Null is never forwardable, and any non-sound content always is. A sound message qualifies
     * only with a non-empty path that SystemUtils does not treat as local and a duration above 0;
     * for example, a remote path with duration 0 fails. Every false result also posts an error
     * toast on the UI thread.
     */
    public static boolean isForwardable(ChatMessage chatMessage) {
        boolean forwardable;
        if (chatMessage == null) {
            forwardable = false;
        } else if (chatMessage.getContent() instanceof SoundContent) {
            String url = ((SoundContent) chatMessage.getContent()).getPath();
            int localDuration = ((SoundContent) chatMessage.getContent()).getDuration();

            forwardable = !(StringUtils.isEmpty(url) ||
                    SystemUtils.isLocalFile(url)) && localDuration > 0;
        } else {
            forwardable = true;
        }

        if (!forwardable) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.chat_message_forward_error_label);
                }

            });
        }

        return forwardable;
    }

    /**
     * Returns a random UUID string as the id of each new message, so every forwarded copy gets its
     * own id.
     */
    private static String newUuid() {
        return UUID.randomUUID().toString();
    }

}

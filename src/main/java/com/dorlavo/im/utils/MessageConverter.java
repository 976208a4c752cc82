/*
 * Converts chat messages between the list's row model, ChatMessage, and the stored or sent models
 * of group, private and secret chats. The build-local methods read a message, switch on its
 * content type, copy that content's fields into a new row and pick the row's item type, which sets
 * its side or tip layout. The outgoing methods go the other way. They stamp the signed-in user
 * from ChatHistoryStore and the current server time, then either build content from row fields
 * through the private build helpers or take a content the caller gives. Image building measures
 * the file, may move it into the cache and writes the measures back onto the row.
 */
package com.dorlavo.im.utils;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.amap.api.maps.model.LatLng;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.f.sync.ContactFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.d.b.cards.card.CardMessage;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.PrivateRecord;
import com.lanvevo.chat.SecuredChat;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.chat.audio.message.AttachmentCodec;
import com.alsara.corefeatures.chat.audio.message.FormCodec;
import com.alsara.corefeatures.chat.audio.message.ShareCardCodec;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageDirection;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.corefeatures.model.chat.content.FileContent;
import com.alsara.corefeatures.model.chat.content.ShareGameContent;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.GroupAnnouncementContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.LinkContent;
import com.alsara.corefeatures.model.chat.content.LocationContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.PredefinedContent;
import com.alsara.corefeatures.model.chat.content.SoundContent;
import com.alsara.corefeatures.model.chat.content.StickerContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.content.UnknownContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.corefeatures.model.chat.content.call.CallSignal;
import com.alsara.corefeatures.model.chat.content.call.AudioChatEndSignal;
import com.alsara.corefeatures.model.chat.content.call.AudioChatStartSignal;
import com.alsara.corefeatures.model.chat.content.call.GroupAudioChatEndSignal;
import com.alsara.corefeatures.model.chat.content.call.VideoCallEndSignal;
import com.alsara.corefeatures.model.chat.card.BotUserCardContent;
import com.alsara.corefeatures.model.chat.card.CardContent;
import com.alsara.corefeatures.model.chat.card.GroupCardContent;
import com.alsara.corefeatures.model.chat.card.UserCardContent;
import com.alsara.corefeatures.model.chat.card.ContactCardContent;
import com.alsara.corefeatures.model.chat.mediaorder.MediaOrderMessageContent;
import com.alsara.corefeatures.model.chat.redpacket.CollectRedPacketContent;
import com.alsara.corefeatures.model.chat.redpacket.CollectRedPacketSimpleContent;
import com.alsara.corefeatures.model.chat.redpacket.CollectRedPacketDetailContent;
import com.alsara.corefeatures.model.chat.redpacket2.GeneralRedPacket;
import com.alsara.corefeatures.model.chat.redpacket2.RedPacket;
import com.alsara.corefeatures.model.chat.redpacket2.RandomRedPacket;
import com.alsara.corefeatures.model.chat.redpacket2.SpecifiedRedPacket;
import com.alsara.corefeatures.model.chat.sysmessage.ExpireDateChangedMessage;
import com.alsara.corefeatures.model.chat.sysmessage.NearlyExpireDateMessage;
import com.alsara.corefeatures.model.chat.sysmessage.RevokeMessage;
import com.alsara.corefeatures.model.chat.sysmessage.ScreenshotTakenMessage;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.model.chat.vibration.VibrationMessage;
import com.alsara.corefeatures.model.recommend.RecommendType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.lib.behind.client.datamodel.GeoPoint;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.datamodel.media.ImageSize;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.lanvevo.android.cache.CacheUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.globalaudio.sdkcheck.SdkCheck;
import com.dorlavo.im.group.GroupUtils;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.message.MentionFormatter;
import com.dorlavo.im.message.MessageSummary;

import java.io.File;
import java.util.Collections;

/**
 * Holds only static methods and no fields. Every conversion compares ids with the signed-in user's
 * id from ChatHistoryStore, so which side a row lands on depends on who is signed in when the
 * conversion runs.
 */
public final class MessageConverter {

    /**
     * Maps a group chat message to a list row; a null session gives an empty row with no fields
     * set. The side is chosen before the content switch, and the system, vibration, unknown and
     * audio chat cases then replace it. The revoke case reads that first choice back, so the side
     * must be set before the switch runs.
     */
    public static ChatMessage buildLocalMessage(final GroupChatSession chatSession) {
        ChatMessage chatMessage = new ChatMessage();
        if (chatSession != null) {
            chatMessage.setVisible(chatSession.isPinned());
            chatMessage.setSenderId(chatSession.getSenderId());
            chatMessage.setChatId(String.valueOf(chatSession.getChatId()));
            // getNickname is an Optional, and orNull stores null when it is absent, so a group
            // row's nickname may be null.
            chatMessage.setNickname(chatSession.getNickname().orNull());
            chatMessage.setCreateTime(chatSession.getTimestamp());
            chatMessage.setRoomId(chatSession.getChatId());
            // The row's cursor (the stored record's server sequence), which orders the chat's rows.
            chatMessage.setReceiverId(chatSession.getServerId());
            // The sender's display name is resolved through ContactFacade by chat id and sender
            // id, not taken from the message, so it follows the contact data at conversion time.
            chatMessage.setSenderName(ContactFacade.getInstance().resolveDisplayName(chatSession.getChatId(), chatSession.getSenderId()));
            chatMessage.setPriority(chatSession.getPriority());
            chatMessage.setBadge(chatSession.getBadge());
            chatMessage.setSummary(chatSession.getSummary());
            chatMessage.setGroupKind(chatSession.getGroupType());
            // The conversation extra and the reference are optional. When either is absent the row
            // keeps whatever a new ChatMessage holds for that field.
            if (chatSession.getConversationExtra().isPresent()) {
                chatMessage.setConversationExtra(chatSession.getConversationExtra().get());
            }
            if (chatSession.getReference().isPresent()) {
                chatMessage.setAppInfo(chatSession.getReference().get());
            }
            // A sender id equal to the signed-in user's id gives the outgoing group layout; any
            // other id gives the incoming one.
            if (chatSession.getSenderId() == ChatHistoryStore.getInstance().getUserId()) {
                chatMessage.setItemType(ChatItemType.MESSAGE_GROUP_TO);
            } else {
                chatMessage.setItemType(ChatItemType.MESSAGE_GROUP_FROM);
            }

            switch (chatSession.getContent().getContentType()) {
                case TEXT:
                    // Text filling is handed to ChatMessageUtils.fillTextInfo, which writes
                    // straight onto this row.
                    ChatMessageUtils.fillTextInfo(chatSession, chatMessage);
                    break;
                case IMAGE:
                    // The instanceof check means an IMAGE type whose content is another class
                    // leaves every image field unset instead of throwing.
                    if (chatSession.getContent() instanceof ImageContent) {
                        ImageContent imageContent = (ImageContent) chatSession.getContent();
                        String strPicUri = imageContent.getImageUrl();
                        // A local file keeps its local path as both thumbnail and full image, so
                        // the row shows the file before any upload. A remote path is resolved with
                        // the content's getCaption value, the same value stored as the row's
                        // domain below, and a flagged content also marks the upload as done.
                        if (SystemUtils.isLocalFile(strPicUri)) {
                            chatMessage.setThumbUrl(SystemUtils.toLocalPath(strPicUri));
                            chatMessage.setImageUrl(SystemUtils.toLocalPath(strPicUri));
                        } else {
                            chatMessage.setImageUrl(NetUtils.resolveUrl(strPicUri, imageContent.getCaption()));
                            if (imageContent.isFlagged()) {
                                chatMessage.setUploadStatus(ChatMessage.UploadStatus.SUCCESS);
                            }
                        }
                        // widthOf and heightOf give 0 when the asset size is absent, so a missing
                        // size yields a 0 by 0 row.
                        chatMessage.setWidth(widthOf(imageContent.getAsset()));
                        chatMessage.setHeight(heightOf(imageContent.getAsset()));
                        chatMessage.setImageFileSizeOpt(imageContent.getSize());
                        chatMessage.setCaption(imageContent.getUrl().or(""));
                        // Rich text, when present, fills game content and summary text alike, with
                        // its entities as attachments. Without it all three are reset to empty
                        // values, so the row never shows text from elsewhere.
                        Optional<RichText> richTextOptional = imageContent.getInfo();
                        if (richTextOptional.isPresent()) {
                            String richText = richTextOptional.get().getText();
                            chatMessage.setGameContent(richText);
                            chatMessage.setSummaryText(richText);
                            chatMessage.setAttachments(richTextOptional.get().getEntities());
                        } else {
                            chatMessage.setGameContent("");
                            chatMessage.setSummaryText("");
                            chatMessage.setAttachments(ImmutableList.of());
                        }
                        chatMessage.setDomain(imageContent.getCaption());
                    }
                    break;
                case SOUND:
                    // SOUND casts without an instanceof check, so the content must be a
                    // SoundContent; any other class throws ClassCastException.
                    SoundContent soundContent = (SoundContent) chatSession.getContent();
                    String soundContentPath = soundContent.getPath();
                    int soundContentDuration = soundContent.getDuration();
                    int soundContentPlayPostion = soundContent.getPlaybackPosition();
                    String soundContentDomain = soundContent.getCaption();
                    if (SystemUtils.isLocalFile(soundContentPath)) {
                        chatMessage.setAudioPath(soundContentPath.replace("file://", "/"));
                        chatMessage.setUploadStatus(ChatMessage.UploadStatus.FAILED);
                    } else {
                        chatMessage.setAudioPath(NetUtils.resolveUrl(soundContentPath, ((SoundContent) chatSession.getContent()).getCaption()));
                        chatMessage.setUploadStatus(ChatMessage.UploadStatus.SUCCESS);
                    }
                    // One duration value goes to both play duration and duration seconds;
                    // buildSoundContent later prefers the seconds field when it is above 0.
                    chatMessage.setPlayDuration(soundContentDuration);
                    chatMessage.setDurationSeconds(soundContentDuration);
                    chatMessage.setLocalPath(((SoundContent) chatSession.getContent()).getPath());
                    chatMessage.setPlayPosition(soundContentPlayPostion);
                    chatMessage.setDomain(soundContentDomain);
                    break;
                case STICKER:
                    // The sticker content object itself becomes the row's attachment;
                    // buildStickerContent reads the id, urls and alt text back from it when the
                    // row is sent.
                    chatMessage.setAttachment((StickerContent) chatSession.getContent());
                    break;
                case LOCATION:
                    // The content's label is stored as the row's image url, and its point's
                    // latitude and longitude become an AMap LatLng on the row.
                    LocationContent locationContent = (LocationContent) chatSession.getContent();
                    double latitude = locationContent.getPoint().getLatitude();
                    double longitude = locationContent.getPoint().getLongitude();
                    String locationImagePath = locationContent.getLabel();
                    chatMessage.setLatLng(new LatLng(latitude, longitude));
                    chatMessage.setPlace(locationContent.getPlace());
                    chatMessage.setImageUrl(locationImagePath);
                    break;
                case SYSTEM:
                    // The summary text is built from the whole session by MessageSummary before
                    // the subtype picks the item type, so every system subtype gets the same kind
                    // of summary.
                    SystemMessage systemContent = (SystemMessage) chatSession.getContent();
                    String systemMsgText = MessageSummary.getSummary(chatSession);
                    // An expire-date change takes one of two notice layouts, chosen by isNotify.
                    if (systemContent instanceof ExpireDateChangedMessage) {
                        if (((ExpireDateChangedMessage) systemContent).isNotify()) {
                            chatMessage.setItemType(ChatItemType.CREATE_DISCUSS_GROUP_EXPIRE_TIME_NOTIFY);
                        } else {
                            chatMessage.setItemType(ChatItemType.MODIFY_DISCUSS_GROUP_EXPIRE_TIME_NOTIFY);
                        }
                    } else if (systemContent instanceof NearlyExpireDateMessage) {
                        // Only a remaining-days value of exactly 10 looks up the group; any other
                        // value, for example 3, goes straight to the max-time notice.
                        if (((NearlyExpireDateMessage) systemContent).getRemainingDays() == 10) {
                            // The lookup is keyed by the row's room id, which was set earlier from
                            // the chat id, so this step depends on that assignment coming first.
                            GroupInfo discussGroup = GroupInfoFacade.getInstance().getSessionOrDefault(chatMessage.getRoomId());
                            // A start time of 1 or below counts as unknown and falls to the normal
                            // notice. The group's active span, in hours, is compared with the
                            // one-week mute value.
                            if (discussGroup.getStartTime() > 1L && DateUtils.hoursBetween(discussGroup.getEndTime(), discussGroup.getStartTime()) >= GroupUtils.MuteDuration.ONE_WEEK.getValue()) {
                                chatMessage.setItemType(ChatItemType.REACH_DISCUSS_GROUP_EXPIRE_MAX_TIME_NOTIFY);
                            } else {
                                chatMessage.setItemType(ChatItemType.REACH_DISCUSS_GROUP_EXPIRE_TIME_NOTIFY);
                            }
                        } else {
                            chatMessage.setItemType(ChatItemType.REACH_DISCUSS_GROUP_EXPIRE_MAX_TIME_NOTIFY);
                        }
                    } else if (systemContent instanceof RevokeMessage) {
                        // A revoke counts as the user's own only when the row was marked outgoing
                        // before the switch and the content carries non-blank revoked text. A
                        // blank text, or any message from someone else, becomes a group tip.
                        if (chatMessage.getItemType() == ChatItemType.MESSAGE_GROUP_TO) {
                            if (!FormatUtil.isBlank(((RevokeMessage) chatSession.getContent()).getRevokedText())) {
                                chatMessage.setItemType(ChatItemType.REVOKE_BY_MYSELF);
                            } else {
                                chatMessage.setItemType(ChatItemType.MESSAGE_GROUP_TIPS);
                            }
                        } else {
                            chatMessage.setItemType(ChatItemType.MESSAGE_GROUP_TIPS);
                        }
                    } else {
                        chatMessage.setItemType(ChatItemType.MESSAGE_GROUP_TIPS);
                    }
                    chatMessage.setSummaryText(systemMsgText);
                    // The system type stays on the row so it can be sent back: toProtoMessage
                    // switches on getSystemType to rebuild revoke and screenshot content.
                    chatMessage.setSystemType(systemContent.getType());
                    break;
                case VIBRATION:
                    VibrationMessage vibrationContent = (VibrationMessage) chatSession.getContent();
                    VibrateType vibrateType = vibrationContent.getEventType();
                    // Only an owner-vibrates-members event shows as a bubble, placed by the
                    // message's direction rather than by sender id; every other vibration event
                    // becomes a tip.
                    if (VibrateType.GROUP_OWNER_VIBRATE_MEMBERS == vibrateType) {
                        if (MessageDirection.IN == chatSession.getDirection()) {
                            chatMessage.setItemType(ChatItemType.MESSAGE_GROUP_FROM);
                        } else {
                            chatMessage.setItemType(ChatItemType.MESSAGE_GROUP_TO);
                        }
                    } else {
                        chatMessage.setItemType(ChatItemType.MESSAGE_GROUP_TIPS);
                    }
                    chatMessage.setVibrateType(vibrateType);
                    String systemVibration = MessageSummary.getSummary(chatSession);
                    chatMessage.setSummaryText(systemVibration);
                    break;
                case PREDEFINED:
                    // The predefined type alone is copied; buildPredefinedContent rebuilds the
                    // content from it.
                    chatMessage.setPredefinedType(((PredefinedContent) chatSession.getContent()).getType());
                    break;
                case PERSONAL_CARD:
                    // Personal cards and bot user cards share ChatMessageUtils.fillCardInfo.
                    ChatMessageUtils.fillCardInfo(chatSession, chatMessage);
                    break;
                case GROUP_CARD:
                    MessageContent groupCardContent = chatSession.getContent();
                    // The card's getCreateTime value is copied into the owner id field only when
                    // above 0, so 0 or a negative value leaves the row's default.
                    chatMessage.setGroupId(((GroupCardContent) groupCardContent).getGroupId());
                    if (((GroupCardContent) groupCardContent).getCreateTime() > 0L) {
                        chatMessage.setGroupOwnerId(((GroupCardContent) groupCardContent).getCreateTime());
                    }

                    // An absent notice is stored as an empty string, so later reads of the group
                    // notice never see null from this path.
                    if (((GroupCardContent) groupCardContent).getNotice().isPresent()) {
                        chatMessage.setGroupNotice(((GroupCardContent) groupCardContent).getNotice().get());
                    } else {
                        chatMessage.setGroupNotice("");
                    }
                    chatMessage.setGroupKind(((GroupCardContent) groupCardContent).getGroupType());
                    // Strings.nullToEmpty turns a null icon into an empty string before it is
                    // stored.
                    chatMessage.setGroupOwnerAvatar(Strings.nullToEmpty(((GroupCardContent) groupCardContent).getIcon()));
                    break;
                case SHARE_INNER_GAME:
                    if (chatSession.getContent() instanceof ShareGameContent) {
                        // Shared game content is encoded with ShareCardCodec and kept as a string
                        // in game content; buildGameShareContent decodes with the same codec when
                        // sending.
                        chatMessage.setGameContent(ShareCardCodec.encode((ShareGameContent) chatSession.getContent()).toString());
                    }
                    break;
                case GROUP_ANNOUNCEMENT:
                    if (chatSession.getContent() instanceof GroupAnnouncementContent) {
                        // Group announcements are encoded with AttachmentCodec;
                        // buildGroupAnnouncementContent decodes with AttachmentCodec when sending.
                        chatMessage.setGameContent(AttachmentCodec.encode((GroupAnnouncementContent) chatSession.getContent()).toString());
                    }
                    break;
                case BOT_USER_CARD:
                    ChatMessageUtils.fillCardInfo(chatSession, chatMessage);
                    break;
                case VIDEO:
                    if (chatSession.getContent() instanceof VideoContent) {
                        VideoContent videoContent = (VideoContent) chatSession.getContent();
                        // The thumbnail starts as the raw video url. An empty url leaves the image
                        // url unset, while a local file keeps local paths for both thumbnail and
                        // image.
                        String videoUrl = videoContent.getVideoUrl();
                        chatMessage.setThumbUrl(videoUrl);
                        if (!StringUtils.isEmpty(videoUrl)) {
                            if (SystemUtils.isLocalFile(videoUrl) || chatMessage.getSendStatus() == MessageStatus.FAILED || chatMessage.getSendStatus() == MessageStatus.SENDING || chatMessage.getSendStatus() == MessageStatus.SENDING_ATTACHMENT) {
                                chatMessage.setThumbUrl(SystemUtils.toLocalPath(videoUrl));
                                chatMessage.setImageUrl(SystemUtils.toLocalPath(videoUrl));
                            } else {
                                chatMessage.setImageUrl(NetUtils.resolveUrl(videoUrl, videoContent.getCaption()));
                                chatMessage.setUploadStatus(ChatMessage.UploadStatus.SUCCESS);
                            }
                        }
                        // Video dimensions come from getTransferState through the same helpers, so
                        // an absent value gives 0.
                        chatMessage.setVideoWidth(widthOf(videoContent.getTransferState()));
                        chatMessage.setVideoHeight(heightOf(videoContent.getTransferState()));
                        chatMessage.setVideoSizeOpt(videoContent.getSize());
                        chatMessage.setVideoDurationOpt(videoContent.getDuration());
                        chatMessage.setCaption(videoContent.getLocalPath().or(""));
                        chatMessage.setDomain(videoContent.getCaption());
                    }
                    break;
                case AUDIO_CHAT:
                    // Every group call signal uses the audio chat layout, whatever the sender.
                    chatMessage.setItemType(ChatItemType.AUDIO_CHAT);
                    CallSignal audioChatMessageContent = (CallSignal) chatSession.getContent();
                    String audioTitle;
                    switch (audioChatMessageContent.getSignal()) {
                        case START_AUDIO_CHAT_IN_GROUP:
                            // The signed-in user sees the plain request string; anyone else sees
                            // the sender's resolved name, wrapped by AppUtils.wrapHighlightFont,
                            // followed by a suffix string.
                            audioTitle = chatSession.getSenderId() == ChatHistoryStore.getInstance().getUserId()
                                    ? ShanliaoApplication.getSharedContext().getString(R.string.send_talk_request_in_group)
                                    : AppUtils.wrapHighlightFont(ContactFacade.getInstance().resolveDisplayName(chatSession.getChatId(), chatSession.getSenderId())) + ShanliaoApplication.getSharedContext().getString(R.string.send_talk_request_in_group_suffix);
                            break;
                        case END_AUDIO_CHAT_IN_GROUP:
                            audioTitle = chatSession.getSenderId() == ChatHistoryStore.getInstance().getUserId()
                                    ? ShanliaoApplication.getSharedContext().getString(R.string.send_talk_end_request_in_group) + ", " + ShanliaoApplication.getSharedContext().getString(R.string.send_talk_in_group_duration)
                                    : AppUtils.wrapHighlightFont(ContactFacade.getInstance().resolveDisplayName(chatSession.getChatId(), chatSession.getSenderId())) + ShanliaoApplication.getSharedContext().getString(R.string.send_talk_end_request_in_group_suffix) + ", " + ShanliaoApplication.getSharedContext().getString(R.string.send_talk_in_group_duration);
                            // The end signal must be a GroupAudioChatEndSignal for this cast. A
                            // duration of 0 or less is stored as 1, so a call ended at once still
                            // shows 1, while 42 stays 42.
                            long duration = ((GroupAudioChatEndSignal) audioChatMessageContent).getDuration();
                            chatMessage.setCallDuration(duration > 0L ? duration : 1L);
                            break;
                        default:
                            // Any other signal, such as a private-chat one, shows AppUtils'
                            // alternative message.
                            audioTitle = AppUtils.getAlternativeMessage();
                            break;
                    }
                    chatMessage.setCallDescription(audioTitle);
                    break;
                case GIF:
                    // The thumbnail always keeps the GIF url. A local GIF also displays from that
                    // url, while a remote one displays from getDisplayUrl.
                    GifContent gifContent = (GifContent) chatSession.getContent();
                    chatMessage.setThumbUrl(gifContent.getGifUrl());
                    if (SystemUtils.isLocalFile(gifContent.getGifUrl())) {
                        chatMessage.setImageUrl(gifContent.getGifUrl());
                    } else {
                        chatMessage.setImageUrl(gifContent.getDisplayUrl());
                    }
                    chatMessage.setImageSize(gifContent.getAsset());
                    chatMessage.setCaption(gifContent.getUrl().or(""));
                    Optional<RichText> gifRichTextOptional = gifContent.getInfo();
                    if (gifRichTextOptional.isPresent()) {
                        String richText = gifRichTextOptional.get().getText();
                        chatMessage.setGameContent(richText);
                        chatMessage.setSummaryText(richText);
                        chatMessage.setAttachments(gifRichTextOptional.get().getEntities());
                    } else {
                        chatMessage.setGameContent("");
                        chatMessage.setSummaryText("");
                        chatMessage.setAttachments(ImmutableList.of());
                    }
                    chatMessage.setDomain(gifContent.getCaption());
                    break;
                case FILE:
                    // An absent size is stored as 0 and the suffix comes from the file name
                    // through FileUtils. The getMd5 value, when present, becomes the row's File,
                    // and the getPath value becomes its caption.
                    FileContent fileContent = (FileContent) chatSession.getContent();
                    chatMessage.setFileName(fileContent.getName());
                    chatMessage.setFileSize(fileContent.getSize().or(0L));
                    chatMessage.setFileUrl(fileContent.getDisplayUrl());
                    chatMessage.setFileSuffix(FileUtils.getFileExtension(fileContent.getName()));
                    if (fileContent.getMd5().isPresent()) {
                        chatMessage.setFile(new File(fileContent.getMd5().get()));
                    }
                    if (fileContent.getPath().isPresent()) {
                        chatMessage.setCaption(fileContent.getPath().get());
                    }
                    chatMessage.setDomain(fileContent.getCaption());
                    break;
                case AUDIO_FILE:
                    // An absent file name or size becomes an empty name or 0. A present local path
                    // is stored both as the row's File and as its local path; absent, the local
                    // path is null.
                    AudioFileContent audioFileContent = (AudioFileContent) chatSession.getContent();
                    chatMessage.setFileName(audioFileContent.getFileName().or(""));
                    chatMessage.setFileSize(audioFileContent.getSize().or(0L));
                    chatMessage.setFileUrl(audioFileContent.getUrl());
                    chatMessage.setFileSuffix(FileUtils.getFileExtension(audioFileContent.getFileName().or("")));
                    if (audioFileContent.getLocalPath().isPresent()) {
                        chatMessage.setFile(new File(audioFileContent.getLocalPath().get()));
                    }
                    // The transcript is kept as the row's fallback hint, and the played flag and
                    // play position come from the content.
                    chatMessage.setFallbackHint(audioFileContent.getTranscript());
                    chatMessage.setPlayDuration(audioFileContent.getDuration());
                    chatMessage.setPlayed(audioFileContent.isPlayed());
                    chatMessage.setLocalPath(((AudioFileContent) chatSession.getContent()).getLocalPath().orNull());
                    chatMessage.setPlayPosition(((AudioFileContent) chatSession.getContent()).getPlayPosition());
                    chatMessage.setDomain(audioFileContent.getCaption());
                    break;
                case GIVE_RED_PACKET:
                    // Type, blessing and title come from the packet, and the sender id and name
                    // from the message. Only a SpecifiedRedPacket has a count, stored as a decimal
                    // string that buildRedPacketContent parses back with Long.parseLong.
                    RedPacket redPacket = (RedPacket) chatSession.getContent();
                    chatMessage.setRedPacketType(redPacket.getType());
                    chatMessage.setRedPacketBlessing(redPacket.getBlessing());
                    chatMessage.setRedPacketTitle(redPacket.getTitle());
                    chatMessage.setRedPacketSenderId(chatSession.getSenderId());
                    chatMessage.setRedPacketSenderName(chatSession.getSenderName());
                    chatMessage.setRedPacketReceiverName(chatSession.getSenderName());
                    if (redPacket instanceof SpecifiedRedPacket) {
                        chatMessage.setRedPacketCount(String.valueOf(((SpecifiedRedPacket) redPacket).getCount()));
                    }
                    break;
                case COLLECT_RED_PACKET:
                    // The collector is the message's sender, while the packet's original sender id
                    // and name come from the detail content.
                    CollectRedPacketDetailContent collectContent = (CollectRedPacketDetailContent) chatSession.getContent();
                    chatMessage.setRedPacketType(collectContent.getRedPacket());
                    chatMessage.setRedPacketTitle(collectContent.getTitle());
                    chatMessage.setRedPacketCollectorName(chatSession.getSenderName());
                    chatMessage.setRedPacketReceiverId(chatSession.getSenderId());
                    chatMessage.setRedPacketSenderId(collectContent.getSenderId());
                    chatMessage.setRedPacketSenderName(collectContent.getSender());
                    chatMessage.setRedPacketReceiverName(collectContent.getSender());
                    break;
                case UNKNOWN:
                    // SystemUtils.orDefault supplies the summary for the unknown text, and the row
                    // shows as a plain tip rather than a group tip.
                    chatMessage.setSummaryText(SystemUtils.orDefault(chatSession.getUnknownText()));
                    chatMessage.setItemType(ChatItemType.MESSAGE_TIPS);
                    break;

                case LINK:
                    // Title and icon are copied only when present; the url and description are
                    // copied as they are.
                    LinkContent output_link = (LinkContent) chatSession.getContent();
                    chatMessage.setLinkUrl(output_link.getUrl());
                    if (output_link.getTitle().isPresent()) {
                        chatMessage.setLinkTitle(output_link.getTitle().get());
                    }
                    if (output_link.getIcon().isPresent()) {
                        chatMessage.setLinkIcon(output_link.getIcon().get());
                    }
                    chatMessage.setLinkDescription(output_link.getDescription());
                    chatMessage.setLinkUrl(output_link.getUrl());
                    break;
                default:
                    break;

            }
            // Extra text is copied only when non-null, so null leaves the row's default.
            if (chatSession.getExtraText() != null) {
                chatMessage.setExtra(chatSession.getExtraText());

            }
            chatMessage.setPinned(chatSession.isPinned());
            chatMessage.setContentType(chatSession.getContent().getContentType());
            // The avatar path goes into the row's desc field, and only when it is non-null.
            if (chatSession.getAvatarPath() != null) {
                chatMessage.setDesc(chatSession.getAvatarPath());
            }
            // The unread flag is set only for a count above 0; 0 leaves the flag as created.
            chatMessage.setUnreadCount(chatSession.getUnreadCount());
            if (chatSession.getUnreadCount() > 0) {
                chatMessage.setUnreadFlag(true);
            }
            // For a group row the peer id is the sender, whereas buildLocalFromChatMessage takes
            // its peer id from the caller.
            chatMessage.setPeerId(chatSession.getSenderId());
            // A stored or received group message keeps its key as its unique id (GroupMessageMapper).
            chatMessage.setMsgKey(chatSession.getUniqueId());
            // The sender's portrait, which the sent rows' portrait reads (subject is the sender's name).
            chatMessage.setGroupName(chatSession.getPreview());
            // The original content object stays on the row, so later steps can read the typed
            // content back without going through the copied fields.
            chatMessage.setMessageContent(chatSession.getContent());
            chatMessage.setPosition(chatSession.getPosition());
        }
        return chatMessage;
    }

    /**
     * Maps a private message to a UI row. peerId (the chat's other side, as callers pass it) is
     * stored as the peer id, and a null message gives an empty row.
     */
    public static ChatMessage buildLocalFromChatMessage(PrivateChatMessage chatMessage, long peerId) {

        // Unlike the group mapping, the item type comes from getItemTypeForPrivate before the
        // content switch; audio chat, unknown and bot welcome cases, and the fill helpers, may
        // replace it afterwards.
        ChatMessage message = new ChatMessage();
        if (chatMessage != null) {
            message.setSenderId(chatMessage.getSenderId());
            message.setChatId(String.valueOf(chatMessage.getChatId()));
            message.setCreateTime(chatMessage.getTimestamp());
            message.setItemType(getItemTypeForPrivate(chatMessage));
            message.setRoomId(chatMessage.getChatId());
            // The row's cursor, which the chat reads to open it at a found message.
            message.setReceiverId(chatMessage.getLocalId());
            message.setSenderName(chatMessage.getSenderName());
            message.setUnreadCount(chatMessage.getUnreadCount());
            message.setSummary(chatMessage.getSummary());
            if (chatMessage.getConversationExtra().isPresent()) {
                message.setConversationExtra(chatMessage.getConversationExtra().get());
            }

            if (chatMessage.getReference().isPresent()) {
                message.setAppInfo(chatMessage.getReference().get());
            }
            if (chatMessage.getUnreadCount() > 0) {
                message.setUnreadFlag(true);
            }
            message.setBadge(chatMessage.getBadge());
            message.setPriority(chatMessage.getPriority());

            switch (chatMessage.getContent().getContentType()) {
                case TEXT:
                    // Mentions are formatted into the text with an empty contact list, and the
                    // mention data is also kept on the row. The formatted text fills game content,
                    // default name and summary text alike.
                    String rawText = ((TextContent) chatMessage.getContent()).getText();
                    String text = MentionFormatter.formatMentions(rawText, Collections.<ContactEntry>emptyList(), chatMessage.getMentions());
                    message.setMentions(chatMessage.getMentions());

                    message.setGameContent(text);
                    message.setDefaultName(text);
                    message.setSummaryText(text);
                    message.setAttachments(((TextContent) chatMessage.getContent()).getTextInfo().getEntities());

                    break;
                case IMAGE:
                    ImageContent imageMsgContent = (ImageContent) chatMessage.getContent();
                    String strPicUri = imageMsgContent.getImageUrl();
                    // When the message has a summary, the raw image url is stored as it is, with
                    // no local or remote handling, and the thumbnail stays unset.
                    if (message.getSummary() != null) {
                        message.setImageUrl(strPicUri);
                    } else {
                        if (SystemUtils.isLocalFile(strPicUri)) {
                            message.setThumbUrl(SystemUtils.toLocalPath(strPicUri));
                            message.setImageUrl(SystemUtils.toLocalPath(strPicUri));
                        } else {
                            message.setImageUrl(NetUtils.resolveUrl(strPicUri, imageMsgContent.getCaption()));
                        }
                    }
                    message.setWidth(widthOf(imageMsgContent.getAsset()));
                    message.setHeight(heightOf(imageMsgContent.getAsset()));
                    message.setImageFileSizeOpt(imageMsgContent.getSize());
                    message.setCaption(imageMsgContent.getUrl().or(""));

                    Optional<RichText> imageRichTextOptional = imageMsgContent.getInfo();
                    if (imageRichTextOptional.isPresent()) {
                        String richText = imageRichTextOptional.get().getText();
                        message.setGameContent(richText);
                        message.setSummaryText(richText);
                        message.setAttachments(imageRichTextOptional.get().getEntities());
                    } else {
                        message.setGameContent("");
                        message.setSummaryText("");
                        message.setAttachments(ImmutableList.of());
                    }
                    message.setDomain(imageMsgContent.getCaption());
                    break;
                case SOUND:
                    SoundContent audioContent = (SoundContent) chatMessage.getContent();
                    String audioPath = audioContent.getPath();
                    int duration = audioContent.getDuration();
                    // Unlike the group mapping, no upload status is set, and a local path goes
                    // through SystemUtils.toLocalPath.
                    if (SystemUtils.isLocalFile(audioPath)) {
                        message.setAudioPath(SystemUtils.toLocalPath(audioPath));
                    } else {
                        message.setAudioPath(NetUtils.resolveUrl(audioPath, audioContent.getCaption()));
                    }
                    message.setPlayDuration(duration);
                    message.setDurationSeconds(duration);
                    message.setLocalPath(audioContent.getPath());
                    message.setPlayPosition(audioContent.getPlaybackPosition());
                    message.setDomain(audioContent.getCaption());
                    break;
                case STICKER:
                    message.setAttachment((StickerContent) chatMessage.getContent());
                    break;
                case SHARE_INNER_GAME:
                    if (chatMessage.getContent() instanceof ShareGameContent) {
                        message.setGameContent(ShareCardCodec.encode((ShareGameContent) chatMessage.getContent()).toString());
                    }
                    break;
                case LOCATION:
                    LocationContent locationContent = (LocationContent) chatMessage.getContent();
                    double latitude = locationContent.getPoint().getLatitude();
                    double longitude = locationContent.getPoint().getLongitude();
                    String shortname = locationContent.getLabel();
                    LatLng latLng = new LatLng(latitude, longitude);
                    message.setLatLng(latLng);
                    message.setPlace(locationContent.getPlace());
                    message.setImageUrl(shortname);
                    break;
                case SYSTEM:
                    // Bot welcome messages get their own layout. Every other system message goes
                    // to fillRevokeInfo, starting from the tips layout getItemTypeForPrivate
                    // chose.
                    if (((SystemMessage) chatMessage.getContent()).getType() == SystemMessageType.BOT_WELCOME_MESSAGE) {
                        message.setItemType(ChatItemType.BOT_WELCOME);
                    } else {
                        ChatMessageUtils.fillRevokeInfo(chatMessage, message);
                    }

                    break;
                case VIBRATION:
                    // Vibration rows are filled by ChatMessageUtils.fillVibrateInfo, starting from
                    // the layout getItemTypeForPrivate chose by event and direction.
                    ChatMessageUtils.fillVibrateInfo(chatMessage, message);
                    break;
                case PREDEFINED:
                    message.setPredefinedType(((PredefinedContent) chatMessage.getContent()).getType());

                    break;
                case PERSONAL_CARD:
                    ChatMessageUtils.fillCardInfo(chatMessage, message);
                    break;
                case GROUP_CARD:
                    // Group cards in private chats are filled by fillFileInfo, not field by field
                    // as in the group mapping.
                    ChatMessageUtils.fillFileInfo(chatMessage, message);

                    break;
                case BOT_USER_CARD:
                    ChatMessageUtils.fillCardInfo(chatMessage, message);
                    break;
                case VIDEO:
                    if (chatMessage.getContent() instanceof VideoContent) {
                        VideoContent videoContent = (VideoContent) chatMessage.getContent();
                        String videoUrl = videoContent.getVideoUrl();
                        message.setThumbUrl(videoUrl);
                        // A local video keeps local paths for thumbnail and image; a remote one is
                        // resolved with the content's getCaption value.
                        if (SystemUtils.isLocalFile(videoUrl)) {
                            message.setThumbUrl(SystemUtils.toLocalPath(videoUrl));
                            message.setImageUrl(SystemUtils.toLocalPath(videoUrl));
                        } else {
                            message.setImageUrl(NetUtils.resolveUrl(videoUrl, videoContent.getCaption()));
                        }
                        // The video row reads the video at getFileUrl, and a tap on it at getUploadPath.
                        message.setFileUrl(message.getImageUrl());
                        message.setFilePath(message.getImageUrl());
                        message.setVideoWidth(widthOf(videoContent.getTransferState()));
                        message.setVideoHeight(heightOf(videoContent.getTransferState()));
                        message.setVideoSizeOpt(videoContent.getSize());
                        message.setVideoDurationOpt(videoContent.getDuration());
                        message.setCaption(videoContent.getLocalPath().or(""));
                        message.setDomain(videoContent.getCaption());
                    }
                    break;
                case AUDIO_CHAT:
                    // The content type and sender id are written here as well as after the switch.
                    // The sender's account is looked up through RequestDispatcher.findGroupInfo;
                    // when found, its remark, name and badge replace the row's values.
                    message.setContentType(MessageContent.ContentType.AUDIO_CHAT);
                    message.setSenderId(chatMessage.getSenderId());

                    Optional<AccountInfo> userInfoOptional = RequestDispatcher.getInstance().findGroupInfo(chatMessage.getSenderId());
                    if (userInfoOptional.isPresent()) {
                        message.setExtra(userInfoOptional.get().getRemark());
                        message.setSenderName(userInfoOptional.get().getName());
                        message.setBadge(userInfoOptional.get().getBadge());
                    }
                    CallSignal audioChatMessageContent = (CallSignal) chatMessage.getContent();

                    Logger.log2("audioChatMessageContent.getAudioChatMessageType():" + audioChatMessageContent.getSignal());
                    String contentDescription;
                    // Each signal picks a description string. For cancel and no-response signals
                    // from the other side, a false result from SdkCheck.checkSdkSupport(false)
                    // shows a low-SDK notice instead.
                    switch (audioChatMessageContent.getSignal()) {
                        case START_AUDIO_CHAT:
                            // getLocalizedSuffix gives the string alone for the user's own
                            // request, or prefixed with other_side for the peer's.
                            contentDescription = getLocalizedSuffix(chatMessage, R.string.send_talk_request_suffix);
                            break;
                        case AUDIO_CHAT_CANCELED:
                            if (chatMessage.getSenderId() == ChatHistoryStore.getInstance().getUserId()) {
                                contentDescription = ShanliaoApplication.getSharedContext().getString(R.string.cancel_talk_suffix);
                                message.setItemType(ChatItemType.MESSAGE_TO);
                            } else {
                                contentDescription = SdkCheck.checkSdkSupport(false) ? ShanliaoApplication.getSharedContext().getString(R.string.other_side) + ShanliaoApplication.getSharedContext().getString(R.string.cancel_talk_suffix) : ShanliaoApplication.getSharedContext().getString(R.string.not_allow_use_audio_of_low_sdk);
                                message.setItemType(ChatItemType.MESSAGE_FROM);
                            }
                            break;
                        case AUDIO_CHAT_REJECTED:
                            contentDescription = getLocalizedSuffix(chatMessage, R.string.reject_talk_suffix);
                            if (chatMessage.getSenderId() == ChatHistoryStore.getInstance().getUserId()) {
                                message.setItemType(ChatItemType.MESSAGE_TO);
                            } else {
                                message.setItemType(ChatItemType.MESSAGE_FROM);
                            }
                            break;
                        case NO_RESPONSE:
                            if (chatMessage.getSenderId() == ChatHistoryStore.getInstance().getUserId()) {
                                contentDescription = ShanliaoApplication.getSharedContext().getString(R.string.no_response);
                                message.setItemType(ChatItemType.MESSAGE_TO);
                            } else {
                                contentDescription = SdkCheck.checkSdkSupport(false) ? ShanliaoApplication.getSharedContext().getString(R.string.no_accept) : ShanliaoApplication.getSharedContext().getString(R.string.not_allow_use_audio_of_low_sdk);
                                message.setItemType(ChatItemType.MESSAGE_FROM);
                            }
                            break;
                        case AUDIO_CHAT_END:
                            contentDescription = ShanliaoApplication.getSharedContext().getString(R.string.end_talk_audio) + " ";
                            // The end signal must be an AudioChatEndSignal for this cast. A
                            // duration of 0 or less is stored as 1, and the description is the end
                            // string plus a trailing space.
                            long callDuration = ((AudioChatEndSignal) audioChatMessageContent).getDuration();
                            message.setCallDuration(callDuration > 0L ? callDuration : 1L);
                            if (chatMessage.getSenderId() == ChatHistoryStore.getInstance().getUserId()) {
                                message.setItemType(ChatItemType.MESSAGE_TO);
                            } else {
                                message.setItemType(ChatItemType.MESSAGE_FROM);
                            }
                            break;
                        case START_VIDEO_CALL:
                            contentDescription = getLocalizedSuffix(chatMessage, R.string.send_video_call_request_suffix);
                            break;
                        case VIDEO_CALL_REJECTED:
                            contentDescription = getLocalizedSuffix(chatMessage, R.string.reject_talk_suffix);
                            if (chatMessage.getSenderId() == ChatHistoryStore.getInstance().getUserId()) {
                                message.setItemType(ChatItemType.MESSAGE_TO);
                            } else {
                                message.setItemType(ChatItemType.MESSAGE_FROM);
                            }
                            break;
                        case VIDEO_CALL_CANCELED:
                            if (chatMessage.getSenderId() == ChatHistoryStore.getInstance().getUserId()) {
                                contentDescription = ShanliaoApplication.getSharedContext().getString(R.string.cancel_talk_suffix);
                                message.setItemType(ChatItemType.MESSAGE_TO);
                            } else {
                                contentDescription = SdkCheck.checkSdkSupport(false) ? ShanliaoApplication.getSharedContext().getString(R.string.other_side) + ShanliaoApplication.getSharedContext().getString(R.string.cancel_talk_suffix) : ShanliaoApplication.getSharedContext().getString(R.string.not_allow_use_video_of_low_sdk);
                                message.setItemType(ChatItemType.MESSAGE_FROM);
                            }
                            break;
                        case VIDEO_NO_RESPONSE:
                            if (chatMessage.getSenderId() == ChatHistoryStore.getInstance().getUserId()) {
                                contentDescription = ShanliaoApplication.getSharedContext().getString(R.string.no_response);
                                message.setItemType(ChatItemType.MESSAGE_TO);
                            } else {
                                contentDescription = SdkCheck.checkSdkSupport(false) ? ShanliaoApplication.getSharedContext().getString(R.string.no_accept) : ShanliaoApplication.getSharedContext().getString(R.string.not_allow_use_audio_of_low_sdk);
                                message.setItemType(ChatItemType.MESSAGE_FROM);
                            }
                            break;
                        case VIDEO_CALL_END:
                            long videoDuration = ((VideoCallEndSignal) audioChatMessageContent).getDuration();
                            // Video end puts the elapsed time into the description itself through
                            // TimeFormatUtil, showing 1 for 0 or less, and sets no call duration.
                            contentDescription = ShanliaoApplication.getSharedContext().getString(R.string.end_talk_video) + " " + TimeFormatUtil.formatElapsedTime(videoDuration > 0L ? videoDuration : 1L);
                            if (chatMessage.getSenderId() == ChatHistoryStore.getInstance().getUserId()) {
                                message.setItemType(ChatItemType.MESSAGE_TO);
                            } else {
                                message.setItemType(ChatItemType.MESSAGE_FROM);
                            }
                            break;
                        case AUDIO_CALL_USER_IS_BUSY_NOW:
                        case VIDEO_CALL_USER_IS_BUSY_NOW:
                            if (chatMessage.getSenderId() == ChatHistoryStore.getInstance().getUserId()) {
                                message.setItemType(ChatItemType.MESSAGE_TO);
                                contentDescription = ShanliaoApplication.getSharedContext().getString(R.string.video_call_user_is_busy_now);
                            } else {
                                message.setItemType(ChatItemType.MESSAGE_FROM);
                                contentDescription = ShanliaoApplication.getSharedContext().getString(R.string.cancel_talk_suffix);
                            }
                            break;
                        default:
                            contentDescription = AppUtils.getAlternativeMessage();
                            break;
                    }
                    message.setCallDescription(contentDescription);
                    // Whatever the signal, the side is set again from the sender id, so the start
                    // and default cases, which set none above, still get one.
                    if (chatMessage.getSenderId() == ChatHistoryStore.getInstance().getUserId()) {
                        message.setItemType(ChatItemType.MESSAGE_TO);
                    } else {
                        message.setItemType(ChatItemType.MESSAGE_FROM);
                    }
                    break;
                case GIF:
                    GifContent gifContent = (GifContent) chatMessage.getContent();
                    // The thumbnail keeps the GIF url; a local GIF displays from it and a remote
                    // one from getDisplayUrl.
                    message.setThumbUrl(gifContent.getGifUrl());
                    if (SystemUtils.isLocalFile(gifContent.getGifUrl())) {
                        message.setImageUrl(gifContent.getGifUrl());
                    } else {
                        message.setImageUrl(gifContent.getDisplayUrl());
                    }
                    message.setImageSize(gifContent.getAsset());
                    message.setCaption(gifContent.getUrl().or(""));
                    Optional<RichText> gifRichTextOptional = gifContent.getInfo();
                    if (gifRichTextOptional.isPresent()) {
                        String richText = gifRichTextOptional.get().getText();
                        message.setGameContent(richText);
                        message.setSummaryText(richText);
                        message.setAttachments(gifRichTextOptional.get().getEntities());
                    } else {
                        message.setGameContent("");
                        message.setSummaryText("");
                        message.setAttachments(ImmutableList.of());
                    }
                    message.setDomain(gifContent.getCaption());
                    break;
                case FILE:
                    if (chatMessage.getContent() instanceof FileContent) {
                        FileContent fileContent = (FileContent) chatMessage.getContent();
                        // The file url is resolved with the content's getCaption value, while the
                        // group and secret mappings take getDisplayUrl instead.
                        message.setFileUrl(NetUtils.resolveUrl(fileContent.getUrl(), fileContent.getCaption()));
                        message.setFileName(fileContent.getName());
                        message.setFileSize(fileContent.getSize().or(0L));
                        message.setFileSuffix(FileUtils.getFileExtension(fileContent.getName()));
                        if (fileContent.getPath().isPresent()) {
                            message.setCaption(fileContent.getPath().get());
                        }
                        if (fileContent.getMd5().isPresent()) {
                            message.setFile(new File(fileContent.getMd5().get()));
                        }
                        message.setDomain(fileContent.getCaption());
                    }
                    break;
                case AUDIO_FILE:
                    AudioFileContent audioFileContent = (AudioFileContent) chatMessage.getContent();
                    message.setFileName(audioFileContent.getFileName().or(""));
                    message.setFileSize(audioFileContent.getSize().or(0L));
                    // The audio file url is resolved with the content's getCaption value, while
                    // the group and secret mappings copy getUrl as it is.
                    message.setFileUrl(NetUtils.resolveUrl(audioFileContent.getUrl(), audioFileContent.getCaption()));
                    message.setFileSuffix(FileUtils.getFileExtension(audioFileContent.getFileName().or("")));
                    if (audioFileContent.getLocalPath().isPresent()) {
                        message.setFile(new File(audioFileContent.getLocalPath().get()));
                    }
                    message.setFallbackHint(audioFileContent.getTranscript());
                    message.setPlayDuration(audioFileContent.getDuration());
                    message.setPlayed(audioFileContent.isPlayed());
                    message.setLocalPath(audioFileContent.getLocalPath().orNull());
                    message.setPlayPosition(audioFileContent.getPlayPosition());
                    message.setDomain(audioFileContent.getCaption());
                    break;
                case GIVE_RED_PACKET:
                    RedPacket redPacket = (RedPacket) chatMessage.getContent();
                    message.setRedPacketType(redPacket.getType());
                    message.setRedPacketBlessing(redPacket.getBlessing());
                    message.setRedPacketTitle(redPacket.getTitle());
                    message.setRedPacketSenderId(chatMessage.getSenderId());
                    message.setRedPacketSenderName(chatMessage.getSenderName());
                    message.setRedPacketReceiverName(chatMessage.getSenderName());
                    if (redPacket instanceof SpecifiedRedPacket) {
                        message.setRedPacketCount(String.valueOf(((SpecifiedRedPacket) redPacket).getCount()));
                    }
                    break;
                case COLLECT_RED_PACKET:
                    CollectRedPacketDetailContent collectContent = (CollectRedPacketDetailContent) chatMessage.getContent();
                    message.setRedPacketType(collectContent.getRedPacket());
                    message.setRedPacketTitle(collectContent.getTitle());
                    message.setRedPacketCollectorName(chatMessage.getSenderName());

                    // When the signed-in user sent the collect message, the packet's sender is the
                    // chat id and the receiver the user. Otherwise the user is the packet's
                    // sender, with their own name, and the message's sender is the receiver and
                    // collector.
                    if (chatMessage.getSenderId() == ChatHistoryStore.getInstance().getUserId()) {
                        message.setRedPacketSenderId(chatMessage.getChatId());
                        message.setRedPacketReceiverId(ChatHistoryStore.getInstance().getUserId());
                    } else {
                        message.setRedPacketSenderId(ChatHistoryStore.getInstance().getUserId());
                        message.setRedPacketSenderName(ChatHistoryStore.getInstance().getUserName());
                        message.setRedPacketReceiverId(chatMessage.getSenderId());
                        message.setRedPacketCollectorName(chatMessage.getSenderName());
                    }

                    break;
                case UNKNOWN:
                    message.setSummaryText(SystemUtils.orDefault(chatMessage.getUnknownText()));
                    message.setItemType(ChatItemType.MESSAGE_TIPS);
                    break;

                case LINK:
                    LinkContent output_link = (LinkContent) chatMessage.getContent();
                    message.setLinkUrl(output_link.getUrl());
                    if (output_link.getTitle().isPresent()) {
                        message.setLinkTitle(output_link.getTitle().get());
                    }
                    if (output_link.getIcon().isPresent()) {
                        message.setLinkIcon(output_link.getIcon().get());
                    }
                    message.setLinkDescription(output_link.getDescription());
                    message.setLinkUrl(output_link.getUrl());
                    break;

                default:
                    // Content types with no case here, such as MEDIA_ORDER or GROUP_ANNOUNCEMENT,
                    // still get a summary from the unknown text.
                    message.setSummaryText(SystemUtils.orDefault(chatMessage.getUnknownText()));
                    break;

            }

            message.setContentType(chatMessage.getContent().getContentType());
            // Audio chat messages keep the caller's alias set above as their extra text.
            if (chatMessage.getContent().getContentType() != MessageContent.ContentType.AUDIO_CHAT && chatMessage.getExtraText() != null) {
                message.setExtra(chatMessage.getExtraText());
            }
            if (chatMessage.getAvatarPath() != null) {
                message.setDesc(chatMessage.getAvatarPath());
            }
            // The peer id is the caller's value, not one read from the message.
            message.setPeerId(peerId);
            message.setMessageContent(chatMessage.getContent());
            message.setMsgKey(chatMessage.getMessageKey());
            // The sender's portrait, which the sent rows' portrait reads (subject is the sender's name).
            message.setGroupName(chatMessage.getPreview());
            message.setPinned(chatMessage.isPinned());
            message.setPosition(chatMessage.getPosition());
        }

        return message;
    }

    /**
     * Picks a private row's layout from content type and direction. System messages are tips; a
     * user-vibrates-user event goes by direction and other vibrations are tips. Everything else is
     * outgoing for OUT and incoming for any other direction.
     */
    private static ChatItemType getItemTypeForPrivate(PrivateChatMessage chatMessage) {
        ChatItemType type;
        switch (chatMessage.getContent().getContentType()) {
            case SYSTEM:
                type = ChatItemType.MESSAGE_TIPS;
                break;
            case VIBRATION:

                switch (((VibrationMessage) chatMessage.getContent()).getEventType()) {
                    case USER_VIBRATE_USER:
                        if (chatMessage.getDirection() == MessageDirection.OUT) {
                            type = ChatItemType.MESSAGE_TO;
                        } else {
                            type = ChatItemType.MESSAGE_FROM;
                        }

                        break;
                    default:
                        type = ChatItemType.MESSAGE_TIPS;
                        break;
                }
                break;
            default:
                if (chatMessage.getDirection() == MessageDirection.OUT) {
                    type = ChatItemType.MESSAGE_TO;
                } else {
                    type = ChatItemType.MESSAGE_FROM;
                }
        }
        return type;

    }

    /**
     * Returns the resource string alone for the signed-in user's own message; for anyone else it
     * prefixes the other_side string, for example other_side followed by reject_talk_suffix.
     */
    private static String getLocalizedSuffix(PrivateChatMessage message, int resId) {
        if (message.getSenderId() == ChatHistoryStore.getInstance().getUserId()) {
            return ShanliaoApplication.getSharedContext().getString(resId);
        } else {
            return ShanliaoApplication.getSharedContext().getString(R.string.other_side) + ShanliaoApplication.getSharedContext().getString(resId);
        }
    }

    /**
     * Maps a secret-chat message to a row; null gives an empty row. It follows the private mapping
     * but also copies forward info, sets no item type before the switch and sets the side
     * afterwards: every type except system and unknown becomes a secured bubble by direction.
     */
    public static ChatMessage buildLocalFromSecretMessage(SecretChatSession chatMessage, long peerId) {
        ChatMessage message = new ChatMessage();
        if (chatMessage != null) {
            message.setSenderId(chatMessage.getSenderId());
            message.setChatId(String.valueOf(chatMessage.getChatId()));
            message.setCreateTime(chatMessage.getTimestamp());
            message.setRoomId(chatMessage.getChatId());
            message.setSenderName(chatMessage.getSenderName());
            message.setUnreadCount(chatMessage.getUnreadCount());
            message.setSummary(chatMessage.getSummary());
            if (chatMessage.getConversationExtra().isPresent()) {
                message.setConversationExtra(chatMessage.getConversationExtra().get());
            }

            if (chatMessage.getReference().isPresent()) {
                message.setAppInfo(chatMessage.getReference().get());
            }
            if (chatMessage.getUnreadCount() > 0) {
                message.setUnreadFlag(true);
            }
            // Forward info is copied only when present, and only this mapping copies it.
            if (chatMessage.getForwardInfo().isPresent()) {
                message.setForwardInfo(chatMessage.getForwardInfo().get());
            }

            message.setPriority(chatMessage.getPriority());

            switch (chatMessage.getContent().getContentType()) {
                case TEXT:
                    // Mentions are formatted with an empty contact list, and the formatted text
                    // fills game content, default name and summary text, as in the private
                    // mapping.
                    String rawText = ((TextContent) chatMessage.getContent()).getText();
                    String text = MentionFormatter.formatMentions(rawText, Collections.<ContactEntry>emptyList(), chatMessage.getMentions());
                    message.setMentions(chatMessage.getMentions());
                    message.setGameContent(text);
                    message.setDefaultName(text);
                    message.setSummaryText(text);
                    message.setAttachments(((TextContent) chatMessage.getContent()).getTextInfo().getEntities());

                    break;
                case IMAGE:
                    ImageContent imageContent = (ImageContent) chatMessage.getContent();
                    String strPicUri = imageContent.getImageUrl();
                    // A local image keeps local paths; a remote one is resolved with the content's
                    // getCaption value, and the summary check of the private mapping is not made.
                    if (SystemUtils.isLocalFile(strPicUri)) {
                        message.setThumbUrl(SystemUtils.toLocalPath(strPicUri));
                        message.setImageUrl(SystemUtils.toLocalPath(strPicUri));
                    } else {
                        message.setImageUrl(NetUtils.resolveUrl(strPicUri, imageContent.getCaption()));
                    }
                    message.setWidth(widthOf(imageContent.getAsset()));
                    message.setHeight(heightOf(imageContent.getAsset()));
                    message.setImageFileSizeOpt(imageContent.getSize());
                    message.setCaption(imageContent.getUrl().or(""));
                    Optional<RichText> imageRichTextOptional = imageContent.getInfo();
                    if (imageRichTextOptional.isPresent()) {
                        String richText = imageRichTextOptional.get().getText();
                        message.setGameContent(richText);
                        message.setSummaryText(richText);
                        message.setAttachments(imageRichTextOptional.get().getEntities());
                    } else {
                        message.setGameContent("");
                        message.setSummaryText("");
                        message.setAttachments(ImmutableList.of());
                    }
                    message.setDomain(imageContent.getCaption());
                    break;
                case SOUND:
                    SoundContent soundContent = (SoundContent) chatMessage.getContent();
                    String audioPath = soundContent.getPath();
                    int duration = soundContent.getDuration();
                    if (SystemUtils.isLocalFile(audioPath)) {
                        message.setAudioPath(SystemUtils.toLocalPath(audioPath));
                    } else {
                        message.setAudioPath(NetUtils.resolveUrl(audioPath, soundContent.getCaption()));
                    }
                    message.setPlayDuration(duration);
                    message.setDurationSeconds(duration);
                    message.setLocalPath(soundContent.getPath());
                    message.setPlayPosition(soundContent.getPlaybackPosition());
                    message.setDomain(soundContent.getCaption());
                    break;
                case STICKER:
                    message.setAttachment((StickerContent) chatMessage.getContent());
                    break;
                case SHARE_INNER_GAME:
                    if (chatMessage.getContent() instanceof ShareGameContent) {
                        message.setGameContent(ShareCardCodec.encode((ShareGameContent) chatMessage.getContent()).toString());
                    }
                    break;
                case LOCATION:
                    LocationContent locationContent = (LocationContent) chatMessage.getContent();
                    double latitude = locationContent.getPoint().getLatitude();
                    double longitude = locationContent.getPoint().getLongitude();
                    String shortname = locationContent.getLabel();
                    LatLng latLng = new LatLng(latitude, longitude);
                    message.setLatLng(latLng);
                    message.setPlace(locationContent.getPlace());
                    message.setImageUrl(shortname);
                    break;
                case SYSTEM:
                    // System content goes to fillRevokeInfo here; the bot welcome case of the
                    // private mapping has no counterpart.
                    ChatMessageUtils.fillRevokeInfo(chatMessage, message);

                    break;
                case PREDEFINED:
                    message.setPredefinedType(((PredefinedContent) chatMessage.getContent()).getType());
                    break;
                case PERSONAL_CARD:
                    ChatMessageUtils.fillCardInfo(chatMessage, message);
                    break;
                case GROUP_CARD:
                    ChatMessageUtils.fillFileInfo(chatMessage, message);

                    break;
                case BOT_USER_CARD:
                    ChatMessageUtils.fillCardInfo(chatMessage, message);
                    break;
                case VIDEO:
                    if (chatMessage.getContent() instanceof VideoContent) {
                        VideoContent videoContent = (VideoContent) chatMessage.getContent();
                        String videoUrl = videoContent.getVideoUrl();
                        message.setThumbUrl(videoUrl);
                        if (SystemUtils.isLocalFile(videoUrl)) {
                            message.setThumbUrl(SystemUtils.toLocalPath(videoUrl));
                            message.setImageUrl(SystemUtils.toLocalPath(videoUrl));
                        } else {
                            message.setImageUrl(NetUtils.resolveUrl(videoUrl, videoContent.getCaption()));
                        }
                        message.setVideoWidth(widthOf(videoContent.getTransferState()));
                        message.setVideoHeight(heightOf(videoContent.getTransferState()));
                        message.setVideoSizeOpt(videoContent.getSize());
                        message.setVideoDurationOpt(videoContent.getDuration());
                        message.setCaption(videoContent.getLocalPath().or(""));
                        message.setDomain(videoContent.getCaption());
                    }
                    break;
                case GIF:
                    GifContent gifContent = (GifContent) chatMessage.getContent();
                    message.setThumbUrl(gifContent.getGifUrl());
                    if (SystemUtils.isLocalFile(gifContent.getGifUrl())) {
                        message.setImageUrl(gifContent.getGifUrl());
                    } else {
                        message.setImageUrl(gifContent.getDisplayUrl());
                    }

                    message.setImageSize(gifContent.getAsset());
                    message.setCaption(gifContent.getUrl().or(""));
                    Optional<RichText> gifRichTextOptional = gifContent.getInfo();
                    if (gifRichTextOptional.isPresent()) {
                        String richText = gifRichTextOptional.get().getText();
                        message.setGameContent(richText);
                        message.setSummaryText(richText);
                        message.setAttachments(gifRichTextOptional.get().getEntities());
                    } else {
                        message.setGameContent("");
                        message.setSummaryText("");
                        message.setAttachments(ImmutableList.of());
                    }
                    message.setDomain(gifContent.getCaption());
                    break;
                case FILE:
                    // File content is cast without an instanceof check and uses getDisplayUrl as
                    // the file url, as the group mapping does.
                    FileContent fileContent = (FileContent) chatMessage.getContent();
                    message.setFileName(fileContent.getName());
                    message.setFileSize(fileContent.getSize().or(0L));
                    message.setFileUrl(fileContent.getDisplayUrl());
                    message.setFileSuffix(FileUtils.getFileExtension(fileContent.getName()));
                    if (fileContent.getPath().isPresent()) {
                        message.setCaption(fileContent.getPath().get());
                    }
                    if (fileContent.getMd5().isPresent()) {
                        message.setFile(new File(fileContent.getMd5().get()));
                    }
                    message.setDomain(fileContent.getCaption());
                    break;
                case AUDIO_FILE:
                    AudioFileContent audioFileContent = (AudioFileContent) chatMessage.getContent();
                    message.setFileName(audioFileContent.getFileName().or(""));
                    message.setFileSize(audioFileContent.getSize().or(0L));
                    message.setFileUrl(audioFileContent.getUrl());
                    message.setFileSuffix(FileUtils.getFileExtension(audioFileContent.getFileName().or("")));
                    if (audioFileContent.getLocalPath().isPresent()) {
                        message.setFile(new File(audioFileContent.getLocalPath().get()));
                    }
                    message.setFallbackHint(audioFileContent.getTranscript());
                    message.setPlayDuration(audioFileContent.getDuration());
                    message.setPlayed(audioFileContent.isPlayed());
                    message.setLocalPath(audioFileContent.getLocalPath().orNull());
                    message.setPlayPosition(audioFileContent.getPlayPosition());
                    message.setDomain(audioFileContent.getCaption());
                    break;
                case GIVE_RED_PACKET:
                    RedPacket redPacket = (RedPacket) chatMessage.getContent();
                    message.setRedPacketType(redPacket.getType());
                    message.setRedPacketBlessing(redPacket.getBlessing());
                    message.setRedPacketTitle(redPacket.getTitle());
                    message.setRedPacketSenderId(chatMessage.getSenderId());
                    message.setRedPacketSenderName(chatMessage.getSenderName());
                    message.setRedPacketReceiverName(chatMessage.getSenderName());
                    if (redPacket instanceof SpecifiedRedPacket) {
                        message.setRedPacketCount(String.valueOf(((SpecifiedRedPacket) redPacket).getCount()));
                    }
                    break;
                case COLLECT_RED_PACKET:
                    CollectRedPacketDetailContent collectContent = (CollectRedPacketDetailContent) chatMessage.getContent();
                    message.setRedPacketType(collectContent.getRedPacket());
                    message.setRedPacketTitle(collectContent.getTitle());
                    message.setRedPacketCollectorName(chatMessage.getSenderName());

                    // Same rule as the private mapping: the user's own collect message makes the
                    // chat id the packet's sender and the user its receiver.
                    if (chatMessage.getSenderId() == ChatHistoryStore.getInstance().getUserId()) {
                        message.setRedPacketSenderId(chatMessage.getChatId());
                        message.setRedPacketReceiverId(ChatHistoryStore.getInstance().getUserId());
                    } else {
                        message.setRedPacketSenderId(ChatHistoryStore.getInstance().getUserId());
                        message.setRedPacketSenderName(ChatHistoryStore.getInstance().getUserName());
                        message.setRedPacketReceiverId(chatMessage.getSenderId());
                    }

                    break;
                case UNKNOWN:
                    message.setSummaryText(SystemUtils.orDefault(chatMessage.getUnknownText()));
                    message.setItemType(ChatItemType.MESSAGE_TIPS);
                    break;

                case LINK:
                    LinkContent output_link = (LinkContent) chatMessage.getContent();
                    message.setLinkUrl(output_link.getUrl());
                    if (output_link.getTitle().isPresent()) {
                        message.setLinkTitle(output_link.getTitle().get());
                    }
                    if (output_link.getIcon().isPresent()) {
                        message.setLinkIcon(output_link.getIcon().get());
                    }
                    message.setLinkDescription(output_link.getDescription());
                    message.setLinkUrl(output_link.getUrl());
                    break;

                default:
                    message.setSummaryText(SystemUtils.orDefault(chatMessage.getUnknownText()));
                    break;

            }
            message.setContentType(chatMessage.getContent().getContentType());

            if (chatMessage.getExtraText() != null) {
                message.setExtra(chatMessage.getExtraText());
            }
            // System and unknown rows keep what the switch set: fillRevokeInfo's choice or the
            // tips layout.
            if (chatMessage.getContent().getContentType() != MessageContent.ContentType.SYSTEM) {
                if (chatMessage.getContent().getContentType() != MessageContent.ContentType.UNKNOWN) {
                    if (chatMessage.getDirection() == MessageDirection.OUT) {
                        message.setItemType(ChatItemType.MESSAGE_SECURED_TO);
                    } else {
                        message.setItemType(ChatItemType.MESSAGE_SECURED_FROM);
                    }
                }
            }
            if (chatMessage.getAvatarPath() != null) {
                message.setDesc(chatMessage.getAvatarPath());
            }
            message.setPeerId(peerId);
            // The room id is replaced by the session id here; during the switch it still held the
            // chat id.
            message.setRoomId(chatMessage.getSessionId());
            message.setMessageContent(chatMessage.getContent());
            message.setMsgKey(chatMessage.getMessageKey());
            // The row's group name holds the subject here, where the group and private mappings
            // store getPreview.
            message.setGroupName(chatMessage.getSubject());
            message.setPinned(chatMessage.isPinned());
            message.setPosition(chatMessage.getPosition());
        }


        return message;
    }


    /**
     * Builds a private message to send from a row. The chat id is the row's peer id, the sender is
     * the signed-in user, and timestamp and local id are both the current server time, so each
     * call stamps a fresh time. Content comes from the build helpers by content type; a type with
     * no case leaves it unset.
     */
    public static PrivateChatMessage toOutgoingChatMessage(ChatMessage chatMessage) {
        final ChatHistoryStore historyStore = ChatHistoryStore.getInstance();
        final PrivateChatMessage outgoingMessage;
        long currentServerTime = NetUtils.getServerTime();
        outgoingMessage = new PrivateChatMessage();
        outgoingMessage.setChatId(chatMessage.getPeerId());
        outgoingMessage.setUniqueId(chatMessage.getUniqueId());
        outgoingMessage.setMessageKey(chatMessage.getMsgKey());
        outgoingMessage.setSenderId(historyStore.getUserId());
        outgoingMessage.setSenderName(historyStore.getUserName());
        outgoingMessage.setSenderAvatar(historyStore.getAvatarUrl());
        outgoingMessage.setExpireTime(chatMessage.getExpireTime());
        outgoingMessage.setTimestamp(currentServerTime);
        // The local id, the message's cursor until its SCF: its send time, as sending rows are read.
        outgoingMessage.setLocalId(currentServerTime);
        outgoingMessage.setClientTime(chatMessage.getClientTime());
        outgoingMessage.setDirection(MessageDirection.OUT);
        outgoingMessage.setQuote(chatMessage.getTagOptional().orNull());
        outgoingMessage.setSecretKey(chatMessage.getSecretKey());
        outgoingMessage.setSecretVersion(chatMessage.getSecretVersion());
        // Only a read row resets the unread count to 0; an unread one keeps the new message's
        // initial count.
        if (chatMessage.isRead()) {
            outgoingMessage.setUnreadCount(0);
        }

        // Both branches carry the row's send status over: FAILED stays FAILED and any other status
        // is copied.
        if (chatMessage.getSendStatus() == MessageStatus.FAILED) {
            outgoingMessage.setStatus(MessageStatus.FAILED);
        } else {
            outgoingMessage.setStatus(chatMessage.getSendStatus());
        }
        switch (chatMessage.getContentType()) {
            case SOUND:
                outgoingMessage.setContent(buildSoundContent(chatMessage));
                break;
            case STICKER:
                outgoingMessage.setContent(buildStickerContent(chatMessage));
                break;
            case TEXT:
                outgoingMessage.setContent(buildTextContent(chatMessage));
                break;
            case IMAGE:
                outgoingMessage.setContent(buildImageContent(chatMessage));
                break;
            case SYSTEM:
                // Only the revoke and screenshot system types build content, and the screenshot
                // notice is also pinned.
                switch (chatMessage.getSystemType()) {
                    case REVOKE_MESSAGE:
                        outgoingMessage.setContent(buildRevokeMessageContent());
                        break;
                    case SCREENSHOT_TAKEN:
                        outgoingMessage.setContent(buildScreenshotContent());
                        outgoingMessage.setPinned(true);
                        break;
                }
                break;
            case LOCATION:
                outgoingMessage.setContent(buildLocationContent(chatMessage));
                break;
            case PREDEFINED:
                outgoingMessage.setContent(buildPredefinedContent(chatMessage));
                break;
            case PERSONAL_CARD:
                outgoingMessage.setContent(buildPersonalCardContent(chatMessage));
                break;
            case GROUP_CARD:
                outgoingMessage.setContent(buildGroupCardContent(chatMessage));
                break;
            case SHARE_INNER_GAME:
                outgoingMessage.setContent(buildGameShareContent(chatMessage));
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.app_message));
                break;
            case BOT_USER_CARD:
                outgoingMessage.setContent(buildBotUserCardContent(chatMessage));
                break;
            case VIDEO:
                outgoingMessage.setContent(buildVideoContent(chatMessage));
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.video_message));
                break;
            case AUDIO_CHAT:
                // An audio chat row always sends a new AudioChatStartSignal, whatever call state
                // the row showed.
                outgoingMessage.setContent(new AudioChatStartSignal());
                break;
            case VIBRATION:
                // Vibration content is sent as the row's own content object, not rebuilt from
                // fields.
                outgoingMessage.setContent(chatMessage.getContentObject());
                break;
            case GIF:
                outgoingMessage.setContent(buildGifContent(chatMessage));
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.image_message));
                break;
            case FILE:
                outgoingMessage.setContent(buildFileContent(chatMessage));
                // The file fallback formats the signed-in user's name into the file_alter_message
                // resource; the audio file case does the same with its own resource.
                outgoingMessage.setAlternativeText(String.format(FormatUtil.getStringRes(R.string.file_alter_message), ChatHistoryStore.getInstance().getUserName()));
                break;
            case AUDIO_FILE:
                outgoingMessage.setContent(buildAudioFileContent(chatMessage));
                outgoingMessage.setAlternativeText(String.format(FormatUtil.getStringRes(R.string.audio_file_alter_message), ChatHistoryStore.getInstance().getUserName()));
                break;
            case GIVE_RED_PACKET:
                outgoingMessage.setContent(buildRedPacketContent(chatMessage));
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.red_packet_message_alternative));
                break;
            case COLLECT_RED_PACKET:
                outgoingMessage.setContent(buildCollectRedPacketContent(chatMessage));
                // A collect notice is pinned and carries the red packet alternative text, like the
                // give case.
                outgoingMessage.setPinned(true);
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.red_packet_message_alternative));
                break;
            case UNKNOWN:
                // Unknown content is always sent as an UnknownContent with an empty string,
                // whatever the row held.
                outgoingMessage.setContent(new UnknownContent(""));
                break;
            case LINK:
                outgoingMessage.setContent(buildLinkContent(chatMessage));
                break;
            case MEDIA_ORDER:
                outgoingMessage.setContent(buildMediaOrderContent(chatMessage));
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.media_order_msg));
                break;
            default:
                break;
        }

        return outgoingMessage;
    }

    /**
     * Builds the same private envelope as toOutgoingChatMessage, but with content the caller
     * supplies. It first marks the passed row as outgoing, a change the caller's object keeps.
     * Most types send content unchanged; unknown sends an empty UnknownContent and link rebuilds
     * from the row's link fields, ignoring content.
     */
    public static PrivateChatMessage toOutgoingChatMessageWithContent(ChatMessage chatMessage, MessageContent content) {
        chatMessage.setItemType(ChatItemType.MESSAGE_TO);
        final ChatHistoryStore historyStore = ChatHistoryStore.getInstance();
        final PrivateChatMessage outgoingMessage;
        long currentServerTime = NetUtils.getServerTime();
        outgoingMessage = new PrivateChatMessage();
        outgoingMessage.setChatId(chatMessage.getPeerId());
        outgoingMessage.setUniqueId(chatMessage.getUniqueId());
        outgoingMessage.setMessageKey(chatMessage.getMsgKey());
        outgoingMessage.setSenderId(historyStore.getUserId());
        outgoingMessage.setSenderName(historyStore.getUserName());
        outgoingMessage.setSenderAvatar(historyStore.getAvatarUrl());
        outgoingMessage.setExpireTime(chatMessage.getExpireTime());
        outgoingMessage.setTimestamp(currentServerTime);
        // The local id, the message's cursor until its SCF: its send time, as sending rows are read.
        outgoingMessage.setLocalId(currentServerTime);
        outgoingMessage.setClientTime(chatMessage.getClientTime());
        outgoingMessage.setDirection(MessageDirection.OUT);
        outgoingMessage.setQuote(chatMessage.getTagOptional().orNull());
        outgoingMessage.setSecretKey(chatMessage.getSecretKey());
        outgoingMessage.setSecretVersion(chatMessage.getSecretVersion());
        if (chatMessage.isRead()) {
            outgoingMessage.setUnreadCount(0);
        }

        if (chatMessage.getSendStatus() == MessageStatus.FAILED) {
            outgoingMessage.setStatus(MessageStatus.FAILED);
        } else {
            outgoingMessage.setStatus(chatMessage.getSendStatus());
        }

        // These types set only the content, with no alternative text and no pinning.
        switch (chatMessage.getContentType()) {
            case SOUND:
            case STICKER:
            case TEXT:
            case IMAGE:
            case LOCATION:
            case PREDEFINED:
            case PERSONAL_CARD:
            case GROUP_CARD:
            case VIBRATION:
            case BOT_USER_CARD:
                outgoingMessage.setContent(content);
                break;
            case GIVE_RED_PACKET:
                outgoingMessage.setContent(content);
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.red_packet_message_alternative));
                break;
            case SHARE_INNER_GAME:
                outgoingMessage.setContent(content);
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.app_message));
                break;
            case SYSTEM:
                // Only the revoke and screenshot system types take content, the screenshot one
                // pinned; any other system type leaves the content unset.
                switch (chatMessage.getSystemType()) {
                    case REVOKE_MESSAGE:
                        outgoingMessage.setContent(content);
                        break;
                    case SCREENSHOT_TAKEN:
                        outgoingMessage.setContent(content);
                        outgoingMessage.setPinned(true);
                        break;
                }
                break;
            case VIDEO:
                outgoingMessage.setContent(content);
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.video_message));
                break;
            case AUDIO_CHAT:
                outgoingMessage.setContent(content);
                break;
            case GIF:
                outgoingMessage.setContent(content);
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.image_message));
                break;
            case FILE:
                outgoingMessage.setContent(content);
                outgoingMessage.setAlternativeText(String.format(FormatUtil.getStringRes(R.string.file_alter_message), ChatHistoryStore.getInstance().getUserName()));
                break;
            case AUDIO_FILE:
                outgoingMessage.setContent(content);
                outgoingMessage.setAlternativeText(String.format(FormatUtil.getStringRes(R.string.audio_file_alter_message), ChatHistoryStore.getInstance().getUserName()));
                break;
            case COLLECT_RED_PACKET:
                outgoingMessage.setContent(content);
                outgoingMessage.setPinned(true);
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.red_packet_message_alternative));
                break;
            case UNKNOWN:
                outgoingMessage.setContent(new UnknownContent(""));
                break;
            case LINK:
                outgoingMessage.setContent(buildLinkContent(chatMessage));
                break;
            case MEDIA_ORDER:
                outgoingMessage.setContent(content);
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.media_order_msg));
                break;
            default:
                break;
        }

        return outgoingMessage;
    }

    /**
     * Builds a secret-chat message from a row. The session is created with the row's room id, the
     * receiver is its peer id, and timestamp and local time share one server time read. Audio chat
     * has no case here, so it falls to the default and no content is set.
     */
    public static SecretChatSession toOutgoingSecretMessage(ChatMessage chatMessage) {
        final ChatHistoryStore historyStore = ChatHistoryStore.getInstance();
        final SecretChatSession outgoingMessage;
        final long currentTime = NetUtils.getServerTime();
        outgoingMessage = new SecretChatSession(chatMessage.getRoomId());
        outgoingMessage.setReceiverId(chatMessage.getPeerId());
        outgoingMessage.setUniqueId(chatMessage.getUniqueId());
        outgoingMessage.setMessageKey(chatMessage.getMsgKey());
        outgoingMessage.setSenderId(historyStore.getUserId());
        outgoingMessage.setSenderName(historyStore.getUserName());
        outgoingMessage.setSenderAvatar(historyStore.getAvatarUrl());
        outgoingMessage.setTimestamp(currentTime);
        outgoingMessage.setLocalTime(currentTime);
        outgoingMessage.setClientTime(chatMessage.getClientTime());
        outgoingMessage.setDirection(MessageDirection.OUT);
        outgoingMessage.setQuote(chatMessage.getTagOptional().orNull());
        outgoingMessage.setSecretKey(chatMessage.getSecretKey());
        outgoingMessage.setSecretVersion(chatMessage.getSecretVersion());
        if (chatMessage.isRead()) {
            outgoingMessage.setUnreadCount(0);
        }

        if (chatMessage.getSendStatus() == MessageStatus.FAILED) {
            outgoingMessage.setStatus(MessageStatus.FAILED);
        } else {
            outgoingMessage.setStatus(chatMessage.getSendStatus());
        }
        // The content switch matches toOutgoingChatMessage's helpers type for type, so a change to
        // a build helper affects both private and secret sends.
        switch (chatMessage.getContentType()) {
            case SOUND:
                outgoingMessage.setContent(buildSoundContent(chatMessage));
                break;
            case STICKER:
                outgoingMessage.setContent(buildStickerContent(chatMessage));
                break;
            case TEXT:
                outgoingMessage.setContent(buildTextContent(chatMessage));
                break;

            case IMAGE:
                outgoingMessage.setContent(buildImageContent(chatMessage));
                break;
            case LOCATION:
                outgoingMessage.setContent(buildLocationContent(chatMessage));
                break;
            case SYSTEM:
                switch (chatMessage.getSystemType()) {
                    case REVOKE_MESSAGE:
                        outgoingMessage.setContent(buildRevokeMessageContent());
                        break;
                    case SCREENSHOT_TAKEN:
                        outgoingMessage.setContent(buildScreenshotContent());
                        outgoingMessage.setPinned(true);
                        break;
                }
                break;
            case PREDEFINED:
                outgoingMessage.setContent(buildPredefinedContent(chatMessage));
                break;
            case PERSONAL_CARD:
                outgoingMessage.setContent(buildPersonalCardContent(chatMessage));
                break;
            case GROUP_CARD:
                outgoingMessage.setContent(buildGroupCardContent(chatMessage));
                break;
            case SHARE_INNER_GAME:
                outgoingMessage.setContent(buildGameShareContent(chatMessage));
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.app_message));
                break;
            case BOT_USER_CARD:
                outgoingMessage.setContent(buildBotUserCardContent(chatMessage));
                break;
            case VIDEO:
                outgoingMessage.setContent(buildVideoContent(chatMessage));
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.video_message));
                break;
            case VIBRATION:
                outgoingMessage.setContent(chatMessage.getContentObject());
                break;
            case GIF:
                outgoingMessage.setContent(buildGifContent(chatMessage));
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.image_message));
                break;
            case FILE:
                outgoingMessage.setContent(buildFileContent(chatMessage));
                outgoingMessage.setAlternativeText(String.format(FormatUtil.getStringRes(R.string.file_alter_message), ChatHistoryStore.getInstance().getUserName()));
                break;
            case AUDIO_FILE:
                outgoingMessage.setContent(buildAudioFileContent(chatMessage));
                outgoingMessage.setAlternativeText(String.format(FormatUtil.getStringRes(R.string.audio_file_alter_message), ChatHistoryStore.getInstance().getUserName()));
                break;
            case GIVE_RED_PACKET:
                outgoingMessage.setContent(buildRedPacketContent(chatMessage));
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.red_packet_message_alternative));
                break;
            case COLLECT_RED_PACKET:
                outgoingMessage.setContent(buildCollectRedPacketContent(chatMessage));
                outgoingMessage.setPinned(true);
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.red_packet_message_alternative));
                break;
            case UNKNOWN:
                outgoingMessage.setContent(new UnknownContent(""));
                break;
            case LINK:
                outgoingMessage.setContent(buildLinkContent(chatMessage));
                break;
            case MEDIA_ORDER:
                outgoingMessage.setContent(buildMediaOrderContent(chatMessage));
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.media_order_msg));
                break;
            default:
                break;
        }

        return outgoingMessage;
    }

    /**
     * Marks the passed row as a secured outgoing row, then builds the same envelope as
     * toOutgoingSecretMessage. The given content always ends as the message content: system types
     * return early after setting it and all others reach the final assignment, so the switch in
     * effect only decides alternative text and pinning.
     */
    public static SecretChatSession toOutgoingSecretMessageWithContent(ChatMessage chatMessage, MessageContent content) {
        chatMessage.setItemType(ChatItemType.MESSAGE_SECURED_TO);

        final ChatHistoryStore historyStore = ChatHistoryStore.getInstance();
        final SecretChatSession outgoingMessage;
        final long currentTime = NetUtils.getServerTime();
        outgoingMessage = new SecretChatSession(chatMessage.getRoomId());
        outgoingMessage.setReceiverId(chatMessage.getPeerId());
        outgoingMessage.setUniqueId(chatMessage.getUniqueId());
        outgoingMessage.setMessageKey(chatMessage.getMsgKey());
        outgoingMessage.setSenderId(historyStore.getUserId());
        outgoingMessage.setSenderName(historyStore.getUserName());
        outgoingMessage.setSenderAvatar(historyStore.getAvatarUrl());
        outgoingMessage.setTimestamp(currentTime);
        outgoingMessage.setLocalTime(currentTime);
        outgoingMessage.setClientTime(chatMessage.getClientTime());
        outgoingMessage.setDirection(MessageDirection.OUT);
        outgoingMessage.setQuote(chatMessage.getTagOptional().orNull());
        outgoingMessage.setSecretKey(chatMessage.getSecretKey());
        outgoingMessage.setSecretVersion(chatMessage.getSecretVersion());
        if (chatMessage.isRead()) {
            outgoingMessage.setUnreadCount(0);
        }

        if (chatMessage.getSendStatus() == MessageStatus.FAILED) {
            outgoingMessage.setStatus(MessageStatus.FAILED);
        } else {
            outgoingMessage.setStatus(chatMessage.getSendStatus());
        }
        switch (chatMessage.getContentType()) {
            case SHARE_INNER_GAME:
                outgoingMessage.setContent(buildGameShareContent(chatMessage));
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.app_message));
                break;
            case VIDEO:
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.video_message));
                break;
            case GIF:
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.image_message));
                break;
            case FILE:
                outgoingMessage.setAlternativeText(String.format(FormatUtil.getStringRes(R.string.file_alter_message), ChatHistoryStore.getInstance().getUserName()));
                break;
            case AUDIO_FILE:
                outgoingMessage.setAlternativeText(String.format(FormatUtil.getStringRes(R.string.audio_file_alter_message), ChatHistoryStore.getInstance().getUserName()));
                break;
            case GIVE_RED_PACKET:
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.red_packet_message_alternative));
                break;
            case COLLECT_RED_PACKET:
                outgoingMessage.setPinned(true);
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.red_packet_message_alternative));
                break;
            // System types return from inside this case, so the final assignment after the switch
            // is not reached for them; the screenshot notice is pinned first.
            case SYSTEM:
                switch (chatMessage.getSystemType()) {
                    case REVOKE_MESSAGE:
                        outgoingMessage.setContent(buildRevokeMessageContent());
                        outgoingMessage.setContent(content);
                        return outgoingMessage;
                    case SCREENSHOT_TAKEN:
                        outgoingMessage.setContent(buildScreenshotContent());
                        outgoingMessage.setPinned(true);
                        outgoingMessage.setContent(content);
                        return outgoingMessage;
                }
                outgoingMessage.setContent(content);
                return outgoingMessage;

            case UNKNOWN:
                outgoingMessage.setContent(new UnknownContent(""));
                break;
            case LINK:
                outgoingMessage.setContent(buildLinkContent(chatMessage));
                break;
            case MEDIA_ORDER:
                outgoingMessage.setContent(buildMediaOrderContent(chatMessage));
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.media_order_msg));
                break;
            default:
                break;
        }

        // Every non-system path ends here, so the caller's content replaces whatever the switch
        // set.
        outgoingMessage.setContent(content);
        return outgoingMessage;
    }

    /**
     * Returns the text as it is, or, when it is empty, a space followed by AppUtils' alternative
     * message, since appendDefaultSuffix appends to the empty string.
     */
    private static String fallbackIfEmpty(String text) {
        return StringUtils.isEmpty(text) ? appendDefaultSuffix("") : text;
    }

    /**
     * Joins with one space, so "abc" gives "abc" then a space then the alternative message.
     */
    private static String appendDefaultSuffix(String text) {
        return text + " " + AppUtils.getAlternativeMessage();
    }

    /**
     * Gives a row's unknown-content text: its raw text, or the fallback when that is empty. A null
     * row or any other content type gives an empty string, never null.
     */
    public static String getUnknownContentText(ChatMessage chatMessage) {
        if (chatMessage != null && chatMessage.getContentType() == MessageContent.ContentType.UNKNOWN) {
            return fallbackIfEmpty(chatMessage.getRawText());
        } else {
            return "";
        }
    }

    /**
     * Same rule for the core message model, which also guards against null content before reading
     * its type.
     */
    public static String getUnknownTextFromContent(com.alsara.corefeatures.model.chat.message2.ChatMessage chatMessage) {
        if (chatMessage != null && chatMessage.getContent() != null && chatMessage.getContent().getContentType() == MessageContent.ContentType.UNKNOWN) {
            return fallbackIfEmpty(chatMessage.getUnknownText());
        } else {
            return "";
        }
    }

    /**
     * Same rule for a group record, keyed on its last message type and reading its content.
     */
    public static String getUnknownTextFromRecord(GroupRecord record) {
        if (record != null && record.getLastMessageType() == MessageContent.ContentType.UNKNOWN) {
            return fallbackIfEmpty(record.getContent());
        } else {
            return "";
        }
    }

    /**
     * Same rule for a private record's last message. The last message Optional is read with get,
     * so it must be present whenever the record is non-null, or Optional throws.
     */
    public static String getUnknownTextFromPacketWithSender(PrivateRecord record) {
        if (record != null && record.getLastMessage().get().getKind().getContentType() == MessageContent.ContentType.UNKNOWN) {
            return fallbackIfEmpty(record.getLastMessage().get().getText());
        } else {
            return "";
        }
    }

    /**
     * Same rule for a secured chat's last message, with the same need for a present last message.
     */
    public static String getUnknownTextFromNotice(SecuredChat chat) {
        if (chat != null && chat.getLastMessage().get().getKind().getContentType() == MessageContent.ContentType.UNKNOWN) {
            return fallbackIfEmpty(chat.getLastMessage().get().getText());
        } else {
            return "";
        }
    }

    /**
     * Returns what the row displays for media: the thumbnail url for images and videos, the audio
     * path for sound, and null for any other type.
     */
    public static String getMediaPath(ChatMessage chatMessage) {
        String path = null;
        switch (chatMessage.getContentType()) {
            case IMAGE:
                path = chatMessage.getThumbUrl();
                break;
            case VIDEO:
                path = chatMessage.getThumbUrl();
                break;
            case SOUND:
                path = chatMessage.getAudioPath();
                break;
            default:
                break;
        }
        return path;
    }

    /**
     * Gives 0 when the size is absent, otherwise its width; heightOf does the same for height.
     */
    private static int widthOf(Optional<? extends Size> size) {
        return size.isPresent() ? size.get().getWidth() : 0;
    }

    private static int heightOf(Optional<? extends Size> size) {
        return size.isPresent() ? size.get().getHeight() : 0;
    }

    /**
     * True for a row the list keeps only for itself: bot content, which its own send path sends
     * (or leaves in the list only), so it is never stored from the list.
     */
    public static boolean isLocalOnly(ChatMessage message) {
        return message.isBotMessage();
    }

    /**
     * Only a null key counts as no key. buildGifContent and buildOriginalImageContent use this to
     * keep urls whole for rows that have a key instead of stripping the host.
     */
    public static boolean hasSecretKey(ChatMessage message) {
        if (message.getSecretKey() == null) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Builds sound content from the row. With both send and upload failed, the audio path becomes
     * a file url through CacheManager. Duration prefers duration seconds when above 0, else play
     * duration: seconds 0 and play duration 7 gives 7. The path loses its host for the row's
     * domain.
     */
    private static SoundContent buildSoundContent(ChatMessage chatMessage) {
        String soundPath = chatMessage.getAudioPath();
        if (chatMessage.getSendStatus() == MessageStatus.FAILED && chatMessage.getUploadStatus() == ChatMessage.UploadStatus.FAILED) {
            soundPath = CacheManager.getInstance().toFileUrl(soundPath);
        }

        int soundDuration = chatMessage.getDurationSeconds() > 0 ? chatMessage.getDurationSeconds() : chatMessage.getPlayDuration();
        return new SoundContent(false, NetUtils.stripHost(soundPath, chatMessage.getDomain()), soundDuration, 0, false, chatMessage.getDomain());
    }

    /**
     * Decodes the row's raw text with ShareCardCodec. A BankJsonException is printed and a share
     * content of three empty strings is returned instead.
     */
    private static ShareGameContent buildGameShareContent(ChatMessage chatMessage) {
        try {
            return ShareCardCodec.decode(chatMessage.getRawText());
        } catch (BankJsonException e) {
            e.printStackTrace();
        }
        return new ShareGameContent("", "", "");
    }

    /**
     * Decodes the row's raw text with AttachmentCodec; a BankJsonException is printed and an
     * announcement of false, two empty strings and zeros is returned instead.
     */
    private static GroupAnnouncementContent buildGroupAnnouncementContent(ChatMessage chatMessage) {
        try {
            return AttachmentCodec.decode(chatMessage.getRawText());
        } catch (BankJsonException e) {
            e.printStackTrace();
        }
        return new GroupAnnouncementContent(false, "", "", 0, 0L);
    }

    /**
     * The owner id comes from the group info for the card's group id, 0 when absent. An owner
     * avatar is fetched only for an id above 0, else null, and the member list is always empty.
     */
    private static GroupCardContent buildGroupCardContent(ChatMessage chatMessage) {
        final long ownerId = GroupInfoFacade.getInstance().getSessionOrDefault(chatMessage.getCardGroupId()).getOwnerId().or(0L);
        String ownerAvatar = ownerId > 0L ? RequestDispatcher.getInstance().getAvatarUrl(ownerId) : null;
        String avatar = NetUtils.stripHost(chatMessage.getCardAvatar(), chatMessage.getDomain());
        String notice = chatMessage.getGroupNotice() != null ? chatMessage.getGroupNotice() : null;
        return new GroupCardContent(chatMessage.getCardGroupId(), chatMessage.getCardGroupName(), chatMessage.getCardGroupDescription(), notice, ImmutableList.<GroupCardContent.GroupMember>of(), chatMessage.getGroupKind(), ownerAvatar, ownerId);
    }

    /**
     * Sends the file url without its host for the row's domain, with absent size, duration and md5
     * passed as null. When the row holds a file, its absolute path becomes the local path.
     */
    private static MessageContent buildAudioFileContent(ChatMessage message) {
        return new AudioFileContent(false, message.getFileName(), NetUtils.stripHost(message.getFileUrl(), message.getDomain()), message.getFileSizeOpt().orNull(), message.getDuration().orNull(), message.getFileMd5Opt().orNull(), message.getSummary(), message.getDomain())
                .withLocalPath(message.getImageFile() != null ? message.getImageFile().getAbsolutePath() : message.getDomain());
    }

    /**
     * The file path is the absolute path of the row's file, or an empty string when there is none;
     * the url loses its host for the row's domain.
     */
    private static FileContent buildFileContent(ChatMessage message) {
        String filePath = message.getImageFile() != null ? message.getImageFile().getAbsolutePath() : "";
        return new FileContent(false, message.getFileName(), NetUtils.stripHost(message.getFileUrl(), message.getDomain()), message.getFileSizeOpt().orNull(), message.getCaption(), filePath, message.getDomain());
    }

    /**
     * Picks the packet class by the row's red packet type; only the specified kind carries a
     * count.
     */
    private static RedPacket buildRedPacketContent(ChatMessage message) {
        RedPacket contact;
        if (message.getRedPacketType() == RecommendType.SPECIFIED) {
            // The count must be a decimal number: Long.parseLong turns "5" into 5 and throws
            // NumberFormatException for null or non-numeric text.
            contact = new SpecifiedRedPacket(message.getRedPacketTitle(), message.getRedPacketBlessing(), Long.parseLong(message.getRedPacketCount()), "", "");
        } else if (message.getRedPacketType() == RecommendType.RANDOM) {
            contact = new RandomRedPacket(message.getRedPacketTitle(), message.getRedPacketBlessing());
        } else if (message.getRedPacketType() == RecommendType.GENERAL) {
            contact = new GeneralRedPacket(message.getRedPacketTitle(), message.getRedPacketBlessing());
        } else {
            contact = new GeneralRedPacket(message.getRedPacketTitle(), message.getRedPacketBlessing());
        }
        return contact;
    }

    /**
     * Outside group chats only the title and type are sent. A group chat sends the detailed form
     * with amount, sender name and avatar, and an empty last field.
     */
    private static CollectRedPacketContent buildCollectRedPacketContent(ChatMessage message) {
        CollectRedPacketContent contact;
        if (message.getChatType() != ChatType.GROUP_CHAT) {
            contact = new CollectRedPacketSimpleContent(message.getRedPacketTitle(),
                    message.getRedPacketType());
        } else {
            contact = new CollectRedPacketDetailContent(message.getRedPacketTitle(),
                    message.getRedPacketAmount(),
                    message.getRedPacketSenderName(),
                    message.getRedPacketAvatar(),
                    message.getRedPacketType(), "");
        }
        return contact;
    }

    private static BotUserCardContent buildBotUserCardContent(ChatMessage message) {
        return new BotUserCardContent(message.getCardUserId(),
                message.getCardUsername(), message.getCardName(),
                NetUtils.stripHost(message.getCardAvatar(), message.getDomain()));
    }

    /**
     * Friends become a CardMessage with id, name, avatar and room. Any other source becomes a
     * contact card whose third field is a name looked up from the phone number through DataFacade.
     */
    private static CardContent buildPersonalCardContent(ChatMessage message) {
        CardContent contact;
        if (message.getContactSource() == ChatMessage.ContactSource.FRIENDS) {
            contact = new CardMessage(message.getCardUserId(),
                    message.getCardName(),
                    message.getCardAvatar(),
                    message.getRoom());
        } else {
            String phoneNumber = message.getCardPhone();
            String resolvedName = DataFacade.getInstance().resolveName(phoneNumber);
            contact = new ContactCardContent(message.getCardName(), phoneNumber, resolvedName);
        }
        return contact;
    }

    /**
     * Copies five fields from the row's sticker attachment, so the attachment must be non-null.
     */
    private static StickerContent buildStickerContent(ChatMessage message) {
        return new StickerContent(message.getAttachment().getStickerId(), message.getAttachment().getUrl(),
                message.getAttachment().getThumbnail(), message.getAttachment().getGifUrl(), message.getAttachment().getAlt());
    }

    /**
     * The video url is the row's thumb url, or, when that is empty, the row's video url as a cache
     * file url. The host is stripped only when the row has a domain, so with no domain the url is
     * sent whole.
     */
    private static VideoContent buildVideoContent(ChatMessage message) {
        String videoUrl = message.getThumbUrl();
        if (StringUtils.isEmpty(videoUrl)) {
            videoUrl = CacheManager.getInstance().toFileUrl(message.getVideoUrl());
        }

        String remoteUrl = StringUtils.isEmpty(message.getDomain()) ? videoUrl : NetUtils.stripHost(videoUrl, message.getDomain());

        return new VideoContent(false, 0, remoteUrl, "", message.getVideoDurationOpt().orNull(), message.getVideoSizeOpt().orNull(), false, message.getCaption(), message.getSizeOpt().orNull(), message.getDomain());
    }

    /**
     * Returns null for a null row. A valid stored size is reused when the file path is an http or
     * https url; otherwise the file's bounds are decoded and kept if either side is above 0. The
     * thumb url prefers the thumb over the file path, kept whole for rows with a secret key and
     * host-stripped for others.
     */
    private static GifContent buildGifContent(ChatMessage message) {
        Optional<ImageSize> size = Optional.<ImageSize>absent();
        if (message == null) {
            return null;
        }
        if (message.getSizeOpt().isPresent() && message.getSizeOpt().get().isValid() &&
                (message.getFilePath().startsWith("http://") || message.getFilePath().startsWith("https://"))) {
            size = message.getSizeOpt();
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without
            // allocating the bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(message.getFilePath(), options);
            if (options.outWidth > 0 || options.outHeight > 0) {
                size = Optional.of(new ImageSize(options.outWidth, options.outHeight));
            }
        }
        String thumbUrl;
        if (message.getThumbUrl() == null) {
            if (hasSecretKey(message)) {
                thumbUrl = message.getFilePath();
            } else {
                thumbUrl = NetUtils.stripHost(message.getFilePath(), message.getDomain());
            }
        } else {
            if (hasSecretKey(message)) {
                thumbUrl = message.getThumbUrl();
            } else {
                thumbUrl = NetUtils.stripHost(message.getThumbUrl(), message.getDomain());
            }
        }
        return new GifContent(false, thumbUrl, "", message.getCaption(), new RichText(message.getGameContent()), size.orNull(), message.getDomain());
    }

    /**
     * The image uri is the thumb url, or, when the thumb is null, the file path as a cache file
     * url; both are passed on with the row's send flag.
     */
    private static ImageContent buildImageContent(ChatMessage message) {
        String uri;
        if (message.getThumbUrl() == null) {
            uri = CacheManager.getInstance().toFileUrl(message.getFilePath());
        } else {
            uri = message.getThumbUrl();
        }
        return buildOriginalImageContent(uri, message.getFilePath(), message.getSendFlag(), message);
    }

    /**
     * Builds image content and measures the image. fileUri is the image uri, falling back to the
     * pic uri when empty; the local path falls back the other way. A remote path with a valid
     * stored size reuses the row's size, send flag and file size. Otherwise the file is located
     * and measured, possibly moved into the cache, and its size and length are written onto the
     * row.
     */
    private static ImageContent buildOriginalImageContent(final String strImgUri, final String strPicUri, boolean sendFlag, ChatMessage message) {
        System.out.println("buildOriginalImageMessageContent imageUrl:" + strImgUri + "   strPicUri:" + strPicUri);

        String fileUri = strImgUri;
        Optional<ImageSize> size = Optional.<ImageSize>absent();
        long imageSize = 0;
        try {
            // For example an empty image uri and a pic uri of "/a.jpg" give a fileUri of "/a.jpg".
            if (StringUtils.isEmpty(strImgUri) && !StringUtils.isEmpty(strPicUri)) {
                fileUri = strPicUri;
            }

            String imagePath = strPicUri;
            if (StringUtils.isEmpty(strPicUri) && !StringUtils.isEmpty(fileUri)) {
                imagePath = fileUri;
            }

            // This branch trusts the row's stored measures and reads no file at all.
            if (message != null
                    && message.getSizeOpt().isPresent() && message.getSizeOpt().get().isValid()
                    && (imagePath.startsWith("http://") || imagePath.startsWith("https://"))) {
                size = message.getSizeOpt();
                sendFlag = message.getSendFlag();
                if (message.getImageFileSizeOpt().isPresent()) {
                    imageSize = message.getImageFileSizeOpt().get();
                }
            } else {
                // A remote path maps to the download manager's local file for that url.
                if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
                    imagePath = DownloadManager.getInstance().getFilePath(imagePath);
                }
                // The upload (UploadTask) moved the picked file into the cache under its url.
                if (!new File(imagePath).exists() && fileUri.startsWith("http")) {
                    imagePath = DownloadManager.getInstance().getFilePath(fileUri);
                }

                if (imagePath.startsWith("file://")) {
                    imagePath = fileUri.replace("file://", "/");
                }


                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                // The size is kept only when a width was decoded; an undecodable file leaves it
                // absent.
                if (options.outWidth > 0) {
                    size = Optional.of(new ImageSize(options.outWidth, options.outHeight));
                }

                File file = new File(imagePath);
                // Measured before the file moves into the cache.
                imageSize = file.length();
                // The move runs only when fileUri neither contains the local path nor is a file
                // url, and the file is not empty. The cache path comes from a key made from the
                // resolved fileUri.
                if (!(fileUri.contains(imagePath) || fileUri.startsWith("file://")) && file.length() > 0) {
                    final String key = CacheUtils.ExceptionUtils.toCacheKey(NetUtils.resolveUrl(fileUri));
                    String cachePath = CacheManager.getInstance().getCachePath(key, false);

                    // Rotated photos report swapped dimensions.
                    int imageOrient = ChatImageUtils.getExifOrientation(imagePath);
                    // For example a 4000 by 3000 photo with orientation 90 or 270 is recorded as
                    // 3000 by 4000.
                    if (imageOrient == ExifInterface.ORIENTATION_ROTATE_90 || imageOrient == ExifInterface.ORIENTATION_ROTATE_270) {
                        size = Optional.of(new ImageSize(options.outHeight, options.outWidth));
                    }
                    CacheManager.getInstance().moveFile(imagePath, cachePath);
                }
                // File.length returns 0 for a missing file, so an image that cannot be read clears
                // the send flag.
                if (imageSize <= 0) {
                    sendFlag = false;
                }
                message.setFileSizeOpt(Optional.of(imageSize));
                message.setSizeOpt(size);
            }
        } catch (Exception exception) {
            Logger.logError(exception);
        }
        // The content is marked uploaded only for a SUCCESS upload status.
        boolean uploaded = message.getUploadStatus() == ChatMessage.UploadStatus.SUCCESS;

        ImageContent content;
        // Rows with a secret key keep fileUri whole; others lose the host when the row has a
        // domain. Both branches otherwise build the same content.
        if (hasSecretKey(message)) {
            content = new ImageContent(uploaded, fileUri, "", sendFlag, imageSize, message.getCaption(), new RichText(message.getGameContent()), size.orNull(),
                    message.getDomain());
        } else {
            if (!StringUtils.isEmpty(message.getDomain())) {
                fileUri = NetUtils.stripHost(fileUri, message.getDomain());
            }

            content = new ImageContent(uploaded, fileUri, "", sendFlag, imageSize, message.getCaption(), new RichText(message.getGameContent()), size.orNull(),
                    message.getDomain());
        }
        return content;
    }

    /**
     * The row's file path becomes the content's image path. Without a LatLng the point is a
     * default GeoPoint; a place is attached only when getTopic gives a present Optional, with a
     * null Optional counting as absent.
     */
    private static LocationContent buildLocationContent(ChatMessage message) {
        LocationContent content;
        String imgFilePath = message.getFilePath();
        LatLng latLng = message.getLatLng();
        if (latLng != null) {
            double latitude = latLng.latitude;
            double longitude = latLng.longitude;
            Optional<LocationContent.Place> place = message.getTopic();
            if (place != null && place.isPresent()) {
                content = new LocationContent(new GeoPoint(latitude, longitude), place.get(), imgFilePath);
            } else {
                content = new LocationContent(new GeoPoint(latitude, longitude), imgFilePath);
            }
        } else {
            content = new LocationContent(new GeoPoint(), imgFilePath);
        }
        return content;
    }

    private static MessageContent buildPredefinedContent(ChatMessage message) {
        return new PredefinedContent(message.getPredefinedType());
    }

    /**
     * The revoke notice names the signed-in user by id and name, with null as its third argument.
     */
    private static RevokeMessage buildRevokeMessageContent() {
        return new RevokeMessage(ChatHistoryStore.getInstance().getUserId(), ChatHistoryStore.getInstance().getUserName(), null);
    }

    private static ScreenshotTakenMessage buildScreenshotContent() {
        return new ScreenshotTakenMessage();
    }

    /**
     * A quote is carried over only when the row's content object is a TextContent. Non-empty
     * attachments become a RichText with an immutable copy of them; otherwise the plain game
     * content is sent.
     */
    private static TextContent buildTextContent(ChatMessage message) {
        TextContent.QuoteInfo quote = null;
        if (message.getContentObject() != null) {
            if (message.getContentObject() instanceof TextContent) {
                quote = ((TextContent) message.getContentObject()).getQuote();
            }
        }
        if (message.getAttachments() != null && !message.getAttachments().isEmpty()) {
            return new TextContent(new RichText(message.getGameContent(), ImmutableList.copyOf(message.getAttachments())),
                    quote);
        } else {
            return new TextContent(message.getGameContent(), quote);
        }

    }

    /**
     * Builds a group message to send from a row. Content comes from the same helpers as the
     * private path, with group announcement added and unknown falling to the default with no
     * content. The timestamp is written up to three times and ends as the current server time;
     * direction becomes OUT only for a row marked outgoing group.
     */
    public static GroupChatSession toProtoMessage(ChatMessage chatMessage) {
        GroupChatSession outgoingMessage = new GroupChatSession();
        // Optional.fromNullable turns a null nickname into an absent Optional.
        outgoingMessage.setNickname(Optional.fromNullable(chatMessage.getNickname()));
        switch (chatMessage.getContentType()) {
            case SOUND:
                outgoingMessage.setContent(buildSoundContent(chatMessage));
                break;
            case STICKER:
                outgoingMessage.setContent(buildStickerContent(chatMessage));
                break;
            case TEXT:
                outgoingMessage.setContent(buildTextContent(chatMessage));
                break;
            case SHARE_INNER_GAME:
                outgoingMessage.setContent(buildGameShareContent(chatMessage));
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.app_message));
                break;
            case GROUP_ANNOUNCEMENT:
                outgoingMessage.setContent(buildGroupAnnouncementContent(chatMessage));
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.group_announcement));
                break;
            case IMAGE:
                outgoingMessage.setContent(buildImageContent(chatMessage));
                break;
            case LOCATION:
                outgoingMessage.setContent(buildLocationContent(chatMessage));
                break;
            case SYSTEM:
                switch (chatMessage.getSystemType()) {
                    case REVOKE_MESSAGE:
                        outgoingMessage.setContent(buildRevokeMessageContent());
                        break;
                    case SCREENSHOT_TAKEN:
                        outgoingMessage.setContent(buildScreenshotContent());
                        outgoingMessage.setPinned(true);
                        break;
                }
                break;
            case PREDEFINED:
                outgoingMessage.setContent(buildPredefinedContent(chatMessage));
                break;
            case PERSONAL_CARD:
                outgoingMessage.setContent(buildPersonalCardContent(chatMessage));
                break;
            case GROUP_CARD:
                outgoingMessage.setContent(buildGroupCardContent(chatMessage));
                break;
            case BOT_USER_CARD:
                outgoingMessage.setContent(buildBotUserCardContent(chatMessage));
                break;
            case VIDEO:
                outgoingMessage.setContent(buildVideoContent(chatMessage));
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.video_message));
                break;
            case VIBRATION:
                outgoingMessage.setContent(chatMessage.getContentObject());
                break;
            case GIF:
                outgoingMessage.setContent(buildGifContent(chatMessage));
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.image_message));
                break;
            case FILE:
                outgoingMessage.setContent(buildFileContent(chatMessage));
                outgoingMessage.setAlternativeText(String.format(FormatUtil.getStringRes(R.string.file_alter_message), ChatHistoryStore.getInstance().getUserName()));
                break;
            case AUDIO_FILE:
                outgoingMessage.setContent(buildAudioFileContent(chatMessage));
                outgoingMessage.setAlternativeText(String.format(FormatUtil.getStringRes(R.string.audio_file_alter_message), ChatHistoryStore.getInstance().getUserName()));
                break;
            case GIVE_RED_PACKET:
                outgoingMessage.setContent(buildRedPacketContent(chatMessage));
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.red_packet_message_alternative));

                break;
            case COLLECT_RED_PACKET:
                outgoingMessage.setContent(buildCollectRedPacketContent(chatMessage));
                outgoingMessage.setPinned(true);
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.red_packet_message_alternative));
                break;
            case LINK:
                outgoingMessage.setContent(buildLinkContent(chatMessage));
                break;
            case MEDIA_ORDER:
                outgoingMessage.setContent(buildMediaOrderContent(chatMessage));
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.media_order_msg));
                break;
            default:
                break;

        }

        // This create-time value, and the server time set for a failed send, are both overwritten
        // by the server time set after the sender fields.
        outgoingMessage.setTimestamp(chatMessage.getCreateTime());
        if (chatMessage.getMsgKey() != null) {
            outgoingMessage.setMessageKey(chatMessage.getMsgKey());
        }
        if (chatMessage.getSendStatus() == MessageStatus.FAILED) {
            outgoingMessage.setTimestamp(NetUtils.getServerTime());
            outgoingMessage.setStatus(MessageStatus.FAILED);
        } else {
            outgoingMessage.setStatus(chatMessage.getSendStatus());
        }

        outgoingMessage.setChatId(chatMessage.getRoomId());
        outgoingMessage.setGroupType(chatMessage.getGroupKind());
        final ChatHistoryStore historyStore = ChatHistoryStore.getInstance();
        outgoingMessage.setSenderId(historyStore.getUserId());
        outgoingMessage.setSenderName(historyStore.getUserName());
        outgoingMessage.setSenderAvatar(historyStore.getAvatarUrl());
        // The local time is copied from the row, not taken from the server time.
        outgoingMessage.setLocalTime(chatMessage.getLocalTime());
        if (chatMessage.isRead()) {
            outgoingMessage.setUnreadCount(0);
        }
        outgoingMessage.setTimestamp(NetUtils.getServerTime());
        outgoingMessage.setQuote(chatMessage.getTagOptional().orNull());
        outgoingMessage.setExpireTime(chatMessage.getExpireTime());
        outgoingMessage.setSecretKey(chatMessage.getSecretKey());
        outgoingMessage.setSecretVersion(chatMessage.getSecretVersion());
        // Any item type other than outgoing group leaves the direction as the new GroupChatSession
        // holds it.
        switch (chatMessage.getItemType()) {
            case MESSAGE_GROUP_TO:
                outgoingMessage.setDirection(MessageDirection.OUT);
                break;
            default:
                break;
        }

        return outgoingMessage;
    }

    /**
     * Marks the passed row as outgoing group first, so the direction check at the end gives OUT.
     * The caller's content is used for most types. A revoke sends a new revoke notice from the
     * signed-in user, ignoring content, and a system type other than screenshot or revoke sets no
     * content.
     */
    public static GroupChatSession toProtoMessageWithContent(ChatMessage chatMessage, MessageContent content) {
        chatMessage.setItemType(ChatItemType.MESSAGE_GROUP_TO);
        GroupChatSession outgoingMessage = new GroupChatSession();
        outgoingMessage.setNickname(Optional.fromNullable(chatMessage.getNickname()));
        switch (chatMessage.getContentType()) {
            case SHARE_INNER_GAME:
                outgoingMessage.setContent(content);
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.app_message));
                break;
            case GROUP_ANNOUNCEMENT:
                outgoingMessage.setContent(content);
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.group_announcement));
                break;
            case SYSTEM:
                switch (chatMessage.getSystemType()) {
                    case SCREENSHOT_TAKEN:
                        outgoingMessage.setContent(content);
                        outgoingMessage.setPinned(true);
                        break;
                    case REVOKE_MESSAGE:
                        outgoingMessage.setContent(buildRevokeMessageContent());
                        break;
                    default:
                        break;
                }

                break;
            case VIDEO:
                outgoingMessage.setContent(content);
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.video_message));
                break;
            case GIF:
                outgoingMessage.setContent(content);
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.image_message));
                break;
            case FILE:
                outgoingMessage.setContent(content);
                outgoingMessage.setAlternativeText(String.format(FormatUtil.getStringRes(R.string.file_alter_message), ChatHistoryStore.getInstance().getUserName()));
                break;
            case AUDIO_FILE:
                outgoingMessage.setContent(content);
                outgoingMessage.setAlternativeText(String.format(FormatUtil.getStringRes(R.string.audio_file_alter_message), ChatHistoryStore.getInstance().getUserName()));
                break;
            case GIVE_RED_PACKET:
                outgoingMessage.setContent(content);
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.red_packet_message_alternative));
                break;
            case COLLECT_RED_PACKET:
                outgoingMessage.setContent(content);
                outgoingMessage.setPinned(true);
                outgoingMessage.setAlternativeText(FormatUtil.getStringRes(R.string.red_packet_message_alternative));
                break;
            case LINK:
                outgoingMessage.setContent(buildLinkContent(chatMessage));
            default:
                outgoingMessage.setContent(content);
                break;
        }

        // The message key is copied only when the row has one, so a null key leaves the session's
        // own value.
        if (chatMessage.getMsgKey() != null) {
            outgoingMessage.setMessageKey(chatMessage.getMsgKey());
        }
        if (chatMessage.getSendStatus() == MessageStatus.FAILED) {
            outgoingMessage.setTimestamp(NetUtils.getServerTime());
            outgoingMessage.setStatus(MessageStatus.FAILED);
        } else {
            outgoingMessage.setStatus(chatMessage.getSendStatus());
        }

        outgoingMessage.setChatId(chatMessage.getRoomId());
        outgoingMessage.setGroupType(chatMessage.getGroupKind());
        final ChatHistoryStore historyStore = ChatHistoryStore.getInstance();
        outgoingMessage.setSenderId(historyStore.getUserId());
        outgoingMessage.setSenderName(historyStore.getUserName());
        outgoingMessage.setSenderAvatar(historyStore.getAvatarUrl());
        outgoingMessage.setLocalTime(chatMessage.getLocalTime());
        if (chatMessage.isRead()) {
            outgoingMessage.setUnreadCount(0);
        }
        outgoingMessage.setTimestamp(NetUtils.getServerTime());
        outgoingMessage.setQuote(chatMessage.getTagOptional().orNull());
        outgoingMessage.setExpireTime(chatMessage.getExpireTime());
        outgoingMessage.setSecretKey(chatMessage.getSecretKey());
        outgoingMessage.setSecretVersion(chatMessage.getSecretVersion());
        switch (chatMessage.getItemType()) {
            case MESSAGE_GROUP_TO:
                outgoingMessage.setDirection(MessageDirection.OUT);
                break;
            default:
                break;
        }

        return outgoingMessage;
    }


    /**
     * Builds link content from the row's url, title, icon and description fields.
     */
    private static LinkContent buildLinkContent(ChatMessage chatMessage) {
        LinkContent linkMessage = new LinkContent(chatMessage.getLinkUrl(),
                chatMessage.getLinkTitle(),
                chatMessage.getLinkIcon(),
                chatMessage.getLinkDescription());
        return linkMessage;
    }

    /**
     * On a decode failure this gives an empty MediaOrderMessageContent.
     */
    private static MediaOrderMessageContent buildMediaOrderContent(ChatMessage chatMessage) {
        // FormCodec decodes the row's raw text into the order content.
        try {
            return FormCodec.decode(chatMessage.getRawText());
        } catch (BankJsonException e) {
            e.printStackTrace();
        }
        return new MediaOrderMessageContent();
    }
}

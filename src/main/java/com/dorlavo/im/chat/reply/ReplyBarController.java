/*
 * Drives a quote bar for chat replies. It turns a ChatMessage or a ready QuoteInfo into a sender
 * title, a one-line summary and an optional thumbnail, file icon or video marker, and shows or
 * hides the bar by mode. setMessage builds a QuoteInfo and hands it to bindReply, which fills the
 * views; setMode and reset go through refreshView, which sets visibility, text colours and
 * backgrounds. The state shared across calls is the current mode, the bound quote and the last
 * message, which bindReply reads for group-chat name lookups. Because bindReply reads the mode for
 * file quotes, set the mode before binding.
 */
package com.dorlavo.im.chat.reply;

import android.support.text.emoji.widget.EmojiTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.util.DataUtils;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.StickerContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.content.TextContent.QuoteInfo;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chat.mention.MentionContent;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.blur.BlurUtils;

import java.io.File;

/**
 * 类功能包含：
 * 1. 将引用消息信息绑定到相应的View上
 * 2. 控制引用消息面板是否显示、处于何种模式
 * 3. 统一处理引用UI操作
 */
public class ReplyBarController {

    /**
     * Container of the whole bar. When it is null, bindViews finds no views and every view update
     * here is skipped, but the quote state is still kept.
     */
    private View rootView;
    /**
     * Supplies strings through getString and the context for Glide. It must be non-null before any
     * summary or reply text is built, because getString calls it directly.
     */
    private ChatActivity activity;
    private View replySpace;
    //标题
    private TextView replyNameView;
    //内容
    private EmojiTextView replyContentView;
    //取消
    private ImageView replyCloseView;
    //右侧图片区域容器
    private RelativeLayout replyImageLayout;
    //右侧缩略图
    private ImageView replyImageView;
    //右侧视频播放标识
    private ImageView replyPlayIcon;

    /**
     * Last message passed to setMessage, and null after setMessage(null). bindReply reads its chat
     * type and server time for group-member names, even for quotes bound later through
     * applyMention.
     */
    private ChatMessage replyMessage;

    private ReplyMode mode = ReplyMode.NORMAL;
    /**
     * Sentinel for no quote: id 0, empty strings and UNKNOWN type, so bindReply hides the image
     * area for it. reset, setMessage(null) and the close button all store this same instance, so
     * it can be compared by reference.
     */
    private QuoteInfo emptyReply = new QuoteInfo(0, "", "", "", MessageContent.ContentType.UNKNOWN, null, null, null, null);
    private QuoteInfo reply = emptyReply;

    // 自定义点击回调
    private View.OnClickListener clickListener;

    /**
     * Never returns null: bindReply and bindReplyWithUid replace a null quote with the emptyReply
     * sentinel before storing it.
     */
    public QuoteInfo getQuoteInfo() {
        return reply;
    }

    public String getEmptyText() {
        return "";
    }

    public void setOnQuoteClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Restores a draft's quote and returns its text, or an empty string for null input. setMode
     * runs before bindReply so a quoted file is bound under INPUT and its image area is hidden. A
     * missing or invalid reply leaves the current quote and mode untouched.
     */
    public String applyMention(MentionContent mentionInfo) {
        if (mentionInfo != null) {
            if (mentionInfo.getReplyInfo() != null && mentionInfo.getReplyInfo().isValid()) {
                setMode(ReplyMode.INPUT);
                bindReply(mentionInfo.getReplyInfo());
            }
            return mentionInfo.getText();
        }
        return "";
    }


    public enum ReplyMode {
        NORMAL, //未引用，默认模式
        CHAT_LEFT, //聊天模式（左侧）
        CHAT_RIGHT, //聊天模式 （右侧）
        INPUT, //引用面板
    }

    /**
     * Views are looked up first. Then refreshView hides the bar, because the mode starts as
     * NORMAL.
     */
    public ReplyBarController(View rootView, ChatActivity activity) {
        this.rootView = rootView;
        this.activity = activity;
        bindViews();
        refreshView();
    }

    /**
     * Unlike the close button, this rebinds the sentinel, so the title and text views are replaced
     * too. replyMessage is not cleared.
     */
    public void reset() {
        this.mode = ReplyMode.NORMAL;
        bindReply(emptyReply);
        refreshView();
    }

    /**
     * Only refreshes frame, colours and visibility. The image area of an already bound file quote
     * is not re-evaluated; that takes a later bindReply.
     */
    public void setMode(ReplyMode mode) {
        this.mode = mode;
        refreshView();
    }

    /**
     * Builds a quote from a chat message, or clears it for null. The first QuoteInfo argument is
     * the current uid for our own outgoing messages (the three *_TO types) and the message's
     * msgTime otherwise. bindReply compares getSenderId() with the current uid to show the user's
     * own name.
     */
    public void setMessage(ChatMessage msg) {
        // Stored before bindReply runs, because bindReply reads it to decide on the group-chat
        // name lookup.
        this.replyMessage = msg;
        String extraText = null;
        // The file suffix is carried as extra text only for images not yet in either local cache.
        // Cached images and every other kind pass null.
        if (msg != null && needsImageDownload(msg)) {
            extraText = getExtraText(msg);
        }
        bindReply(msg == null
                ? emptyReply
                : msg.getMessageFrom() == ChatItemType.MESSAGE_GROUP_TO || msg.getMessageFrom() == ChatItemType.MESSAGE_SECURED_TO || msg.getMessageFrom() == ChatItemType.MESSAGE_TO
                ? new QuoteInfo(ChatHistoryStore.getInstance().getCurrentUid(), msg.getMsgKey(), getMessageSummary(msg), getSenderName(msg), msg.getStatusCode(), getPreviewImagePath(msg), getMediaPath(msg), msg.getHintText(), extraText)
                : new QuoteInfo(msg.getMsgTime(), msg.getMsgKey(), getMessageSummary(msg), getSenderName(msg), msg.getStatusCode(), getPreviewImagePath(msg), getMediaPath(msg), msg.getHintText(), extraText)
        );
    }

    /**
     * Image, GIF, video, file and audio file all yield the title text. Any other type yields an
     * empty string, never null.
     */
    private String getMediaPath(ChatMessage msg) {
        String mediaPath = "";
        if (msg.getStatusCode() == MessageContent.ContentType.IMAGE ||
                msg.getStatusCode() == MessageContent.ContentType.GIF) {
            mediaPath = msg.getTitleText();
        } else if (msg.getStatusCode() == MessageContent.ContentType.VIDEO) {
            mediaPath = msg.getTitleText();
        } else if (msg.getStatusCode() == MessageContent.ContentType.FILE
                || msg.getStatusCode() == MessageContent.ContentType.AUDIO_FILE) {
            mediaPath = msg.getTitleText();
        }
        return mediaPath;
    }

    private String getExtraText(ChatMessage message) {
        return message.getFileSuffix();
    }

    /**
     * True only for an IMAGE whose signature isFileCached cannot find; GIFs and videos never
     * count.
     */
    private boolean needsImageDownload(ChatMessage message) {
        return message.getStatusCode() == MessageContent.ContentType.IMAGE && !isFileCached(message.getSignature());
    }

    /**
     * Checks two separate caches: a file at the path given by the lanvevo CacheManager, or a disk
     * entry in the app's own CacheManager. Either one is enough.
     */
    private boolean isFileCached(String fileKey) {
        String localUrl = CacheManager.getInstance().getCachePath(fileKey, false);
        boolean fileExist = new File(localUrl).exists();
        boolean hotExist = com.dorlavo.im.utils.CacheManager.getInstance().hasDiskCache(fileKey);
        return fileExist || hotExist;
    }

    /**
     * 获取预览图链接（Url）
     **/
    private String getPreviewImagePath(ChatMessage msg) {
        // Images and GIFs use the signature, files and audio files use the display name, and other
        // types get an empty string.
        String preview = "";
        if (msg.getStatusCode() == MessageContent.ContentType.IMAGE ||
                msg.getStatusCode() == MessageContent.ContentType.GIF) {
            preview = msg.getSignature();
        } else if (msg.getStatusCode() == MessageContent.ContentType.VIDEO) {
            // The video URL is built from the signature and title, and its extension is swapped
            // for a still-image one: .webp when FileUploadService reports the resource expired,
            // .jpg otherwise. For example, if getFileExtension returns .mp4 for a/clip.mp4, the
            // preview becomes a/clip.jpg.
            String videoUrl = NetUtils.resolveUrl(msg.getSignature(), msg.getTitleText());
            if (com.lanvevo.f.a.upload.FileUploadService.getInstance().isResourceExpired(videoUrl)) {
                preview = videoUrl.replace(FormatUtil.getFileExtension(videoUrl), "" + ".webp");
            } else {
                preview = videoUrl.replace(FormatUtil.getFileExtension(videoUrl), ".jpg");
            }
        } else if (msg.getStatusCode() == MessageContent.ContentType.FILE
                || msg.getStatusCode() == MessageContent.ContentType.AUDIO_FILE) {
            preview = msg.getDisplayName();
        }
        return preview;
    }

    /**
     * Shows a quote in the bar. A null quote is replaced with the sentinel. The title comes from
     * the display name when it is not empty. Otherwise it is the current user's name when
     * getSenderId() equals the current uid, or a group-aware lookup for group messages, or a
     * plain display-name lookup.
     */
    public void bindReply(QuoteInfo replyInfo) {
        // Null is mapped to the sentinel, so getQuoteInfo never returns null.
        if (replyInfo == null) {
            replyInfo = emptyReply;
        }
        // Stored before any view work, so the quote is kept even when the views were not found.
        this.reply = replyInfo;
        String name;
        if (!TextUtils.isEmpty(replyInfo.getDisplayName())) {
            name = replyInfo.getDisplayName();
        } else {
            if (ChatHistoryStore.getInstance().getCurrentUid() == replyInfo.getSenderId()) {
                name = ChatHistoryStore.getInstance().getCurrentUserName();
            } else {
                // The group lookup is keyed by the server time of replyMessage, the last message
                // given to setMessage, not by anything in replyInfo. With no such message, or a
                // non-group one, a plain lookup by sender id is used.
                if (replyMessage != null && replyMessage.getSubtypeFlag() == ChatType.GROUP_CHAT) {
                    name = GroupInfoFacade.getInstance().getTextOf(replyMessage.getServerTime(), replyInfo.getSenderId());
                } else {
                    name = RequestDispatcher.getInstance().getDisplayName(replyInfo.getSenderId());
                }
            }
        }
        // The text goes through AvatarLoader so emoji in the summary render. getReplyText may
        // substitute a fixed string for disabled content types.
        String content = getReplyText(replyInfo);
        if (replyContentView != null) {
            AvatarLoader.setEmojiText(content, replyContentView);
        }
        if (replyNameView != null) {
            replyNameView.setText(name);
        }
        // Resolved once here but used only by the video branch; images resolve their own URL in
        // loadReplyImage.
        String url = NetUtils.resolveUrl(replyInfo.getPreviewPath(), replyInfo.getUrl());
        // Video: the thumbnail is cropped to fill, default_bg shows until Glide loads, and the
        // play marker is shown.
        if (replyInfo.getContentType() == MessageContent.ContentType.VIDEO) {
            if (replyImageLayout != null) {
                replyImageLayout.setVisibility(View.VISIBLE);
            }
            if (replyImageView != null) {
                replyImageView.setVisibility(View.VISIBLE);
                replyImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideImageLoader.create(activity).loadWithPlaceholder(url, replyImageView, R.drawable.default_bg);
            }
            if (replyPlayIcon != null) {
                replyPlayIcon.setVisibility(View.VISIBLE);
            }
        } else if (replyInfo.getContentType() == MessageContent.ContentType.IMAGE ||
                replyInfo.getContentType() == MessageContent.ContentType.GIF) {

            // Images and GIFs share the crop and go through loadReplyImage, which may show a
            // blurred inline thumbnail instead of a network load. The play marker is hidden in
            // case a video was bound before.
            if (replyImageLayout != null) {
                replyImageLayout.setVisibility(View.VISIBLE);
            }

            if (replyImageView != null) {
                replyImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                loadReplyImage(replyInfo, replyImageView);
                replyImageView.setVisibility(View.VISIBLE);
            }
            if (replyPlayIcon != null) {
                replyPlayIcon.setVisibility(View.GONE);
            }
        } else if (replyInfo.getContentType() == MessageContent.ContentType.FILE ||
                replyInfo.getContentType() == MessageContent.ContentType.AUDIO_FILE) {
            // File icons show only inside message bubbles. In INPUT or NORMAL mode the whole image
            // area is hidden, which is why the mode must be set before binding.
            if (mode == ReplyMode.CHAT_LEFT || mode == ReplyMode.CHAT_RIGHT) {
                if (replyImageLayout != null) {
                    replyImageLayout.setVisibility(View.VISIBLE);
                }
                if (replyImageView != null) {
                    replyImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // The icon is chosen from getPreviewPath(), used here as the file name.
                    replyImageView.setImageResource(getFileIconRes(replyInfo.getPreviewPath()));
                    replyImageView.setVisibility(View.VISIBLE);
                }
                if (replyPlayIcon != null) {
                    replyPlayIcon.setVisibility(View.GONE);
                }
            } else {
                if (replyImageLayout != null) {
                    replyImageLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Other types hide only the container. The inner image and play marker keep their old
            // state, and each visible branch above sets them again explicitly.
            if (replyImageLayout != null) {
                replyImageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same binding as bindReply except for the name. An empty display name that is not the current
     * user is always looked up as a group member, keyed by the given uid instead of replyMessage.
     * The image branches duplicate bindReply's, so a change to one must be copied to the other.
     */
    public void bindReplyWithUid(QuoteInfo replyInfo, long uid) {
        if (replyInfo == null) {
            replyInfo = emptyReply;
        }
        this.reply = replyInfo;

        String name;
        if (!StringUtils.isEmpty(replyInfo.getDisplayName())) {
            name = replyInfo.getDisplayName();
        } else {
            if (ChatHistoryStore.getInstance().getCurrentUid() == replyInfo.getSenderId()) {
                name = ChatHistoryStore.getInstance().getCurrentUserName();
            } else {
                name = GroupInfoFacade.getInstance().getTextOf(uid, replyInfo.getSenderId());
            }
        }

        String content = getReplyText(replyInfo);
        if (replyContentView != null) {
            AvatarLoader.setEmojiText(content, replyContentView);
        }
        if (replyNameView != null) {
            replyNameView.setText(name);
        }

        String url = NetUtils.resolveUrl(replyInfo.getPreviewPath(), replyInfo.getUrl());
        if (replyInfo.getContentType() == MessageContent.ContentType.VIDEO) {
            if (replyImageLayout != null) {
                replyImageLayout.setVisibility(View.VISIBLE);
            }
            if (replyImageView != null) {
                replyImageView.setVisibility(View.VISIBLE);
                replyImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideImageLoader.create(activity).loadWithPlaceholder(url, replyImageView, R.drawable.default_bg);
            }
            if (replyPlayIcon != null) {
                replyPlayIcon.setVisibility(View.VISIBLE);
            }
        } else if (replyInfo.getContentType() == MessageContent.ContentType.IMAGE ||
                replyInfo.getContentType() == MessageContent.ContentType.GIF) {
            if (replyImageLayout != null) {
                replyImageLayout.setVisibility(View.VISIBLE);
            }
            if (replyImageView != null) {
                replyImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                loadReplyImage(replyInfo, replyImageView);
                replyImageView.setVisibility(View.VISIBLE);
            }
            if (replyPlayIcon != null) {
                replyPlayIcon.setVisibility(View.GONE);
            }
        } else if (replyInfo.getContentType() == MessageContent.ContentType.FILE ||
                replyInfo.getContentType() == MessageContent.ContentType.AUDIO_FILE) {
            if (mode == ReplyMode.CHAT_LEFT || mode == ReplyMode.CHAT_RIGHT) {
                if (replyImageLayout != null) {
                    replyImageLayout.setVisibility(View.VISIBLE);
                }
                if (replyImageView != null) {
                    replyImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    replyImageView.setImageResource(getFileIconRes(replyInfo.getPreviewPath()));
                    replyImageView.setVisibility(View.VISIBLE);
                }
                if (replyPlayIcon != null) {
                    replyPlayIcon.setVisibility(View.GONE);
                }
            } else {
                if (replyImageLayout != null) {
                    replyImageLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (replyImageLayout != null) {
                replyImageLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An uncached IMAGE with a non-empty preview key is shown from the inline thumbnail:
     * hex-decoded JPEG data, blurred and set as a bitmap, with no network request. GIFs, cached
     * images and empty keys go to Glide with the default_bg placeholder. Both branches draw into
     * the replyImageView field, the same view both callers pass.
     */
    private void loadReplyImage(QuoteInfo replyInfo, ImageView replyImageView) {
        if (replyInfo.getContentType() == MessageContent.ContentType.IMAGE
                && !isFileCached(replyInfo.getPreviewPath())
                && !TextUtils.isEmpty(replyInfo.getPreviewPath())) {
            this.replyImageView.setImageBitmap(BlurUtils.blur(
                    DataUtils.decodeJpegHex(replyInfo.getThumbnail()),
                    5,
                    false)
            );
        } else {
            String url = NetUtils.resolveUrl(replyInfo.getPreviewPath(), replyInfo.getUrl());
            GlideImageLoader.create(activity).loadWithPlaceholder(url, this.replyImageView, R.drawable.default_bg);
        }
    }

    private String getReplyText(QuoteInfo replyInfo) {
        String content;
        // When AppUtils reports the content type as disabled, a fixed resource string replaces the
        // quote's own short content.
        if (AppUtils.isFeatureDisabledForContent(replyInfo.getContentType())) {
            content = getString(R.string.high_version_application_message);
        } else {
            content = replyInfo.getShortContent();
        }
        return content;
    }

    private int getFileIconRes(String fileName) {
        return FileUtils.getIconResByFileName(fileName);
    }

    /**
     * 获取聊天消息发送者
     */
    private String getSenderName(ChatMessage message) {
        // A non-empty remark wins. Outgoing messages (the three *_TO types) use the current user's
        // name. Anything else asks RequestDispatcher for the status keyed by msgTime and takes its
        // name; setMessage passes that same msgTime as the id for incoming quotes.
        return !StringUtils.isEmpty(message.getRemark()) ? message.getRemark() :
                message.getMessageFrom() == ChatItemType.MESSAGE_TO || message.getMessageFrom() == ChatItemType.MESSAGE_GROUP_TO
                        || message.getMessageFrom() == ChatItemType.MESSAGE_SECURED_TO ?
                        ChatHistoryStore.getInstance().getCurrentUserName() : RequestDispatcher.getInstance().getStatus(message.getMsgTime()).getName();
    }

    /**
     * 获取消息摘要
     */
    private String getMessageSummary(ChatMessage message) {
        // Returns an empty string for null, or for any content type with no case below.
        String str = "";
        if (message == null) {
            return str;
        }
        String openBracket = getString(R.string.openbracket);
        String closeBracket = getString(R.string.closebracket);
        // Labels come from string resources, some wrapped in the openbracket and closebracket
        // strings. The TEXT, STICKER and AUDIO_FILE cases cast getContentState() to the matching
        // content class, so a non-null state must be of that class.
        switch (message.getStatusCode()) {
            case TEXT:
                // With no parsed content, the raw text is shown wrapped in brackets.
                if (message.getContentState() == null) {
                    str = openBracket + message.getRawText() + closeBracket;
                    break;
                }
                str = ((TextContent) message.getContentState()).getText();
                break;
            case IMAGE:
            case GIF:
                str = getString(R.string.MessageItem_image);
                break;
            case FILE:
                str = getString(R.string.MessageItem_file);
                break;
            case VIDEO:
                str = getString(R.string.MessageItem_video);
                break;
            case LOCATION:
                str = getString(R.string.MessageItem_location);
                break;
            case SOUND:
                str = getString(R.string.MessageItem_voice);
                break;
            case STICKER:
                // Without sticker content a generic label is used; with it, the sticker's
                // thumbnail value is shown in brackets.
                if (message.getContentState() == null) {
                    str = getString(R.string.emotion_message);
                    break;
                }
                str = openBracket + ((StickerContent) message.getContentState()).getThumbnail() + closeBracket;
                break;
            case GROUP_CARD:
            case PERSONAL_CARD:
            case BOT_USER_CARD:
                str = openBracket + getString(R.string.card_message) + closeBracket;
                break;
            case SHARE_INNER_GAME:
                str = openBracket + getString(R.string.app_message) + closeBracket;
                break;
            case GROUP_ANNOUNCEMENT:
                str = openBracket + getString(R.string.group_announcement) + closeBracket;
                break;
            case WALLET_NOTIFY:
                str = openBracket + getString(R.string.wallet_message) + closeBracket;
                break;
            case TRANSFER_CREATE:
                str = openBracket + getString(R.string.transfer_message) + closeBracket;
                break;
            case RED_PACKET:
                str = openBracket + getString(R.string.red_packet_message) + closeBracket;
                break;
            case AUDIO_FILE:
                // Without parsed audio content, the generic file label is used instead of the file
                // path.
                if (message.getContentState() == null) {
                    str = getString(R.string.MessageItem_file);
                    break;
                }
                str = openBracket + ((AudioFileContent) message.getContentState()).getFilePath() + closeBracket;
                break;
            case LINK:
                str = getString(R.string.link_message);
                break;
            case PREDEFINED:
                str = openBracket + getString(R.string.assist) + closeBracket;
                break;
            case MEDIA_ORDER:
                str = getString(R.string.media_order_msg);
                break;
        }
        return str;
    }


    private void refreshView() {
        // Does nothing unless the root and the four views used below were all found; the
        // image-area views are not required.
        if (rootView != null && replyCloseView != null
                && replySpace != null && replyNameView != null && replyContentView != null) {
            // The text colour follows the mode and is set before visibility, so it is already
            // right when the bar appears.
            int textColor = getModeTextColor(this.mode);
            replyContentView.setTextColor(textColor);
            replyNameView.setTextColor(textColor);
            switch (this.mode) {
                case INPUT:
                    rootView.setVisibility(View.VISIBLE);
                    replyCloseView.setVisibility(View.VISIBLE);
                    // INPUT gets a transparent root, a visible close button and the right-hand
                    // spacer.
                    rootView.setBackgroundColor(0x00000000);
                    replySpace.setBackgroundResource(R.drawable.space_chat_reply_info_right);
                    break;
                case CHAT_LEFT:
                    rootView.setVisibility(View.VISIBLE);
                    replyCloseView.setVisibility(View.GONE);
                    rootView.setBackgroundResource(R.drawable.bg_chat_reply_info_left);
                    replySpace.setBackgroundResource(R.drawable.space_chat_reply_info_left);
                    break;
                case CHAT_RIGHT:
                    rootView.setVisibility(View.VISIBLE);
                    replyCloseView.setVisibility(View.GONE);
                    rootView.setBackgroundResource(R.drawable.bg_chat_reply_info_right);
                    replySpace.setBackgroundResource(R.drawable.space_chat_reply_info_right);
                    break;
                default:
                    // NORMAL only hides the root. The close button and backgrounds keep the
                    // previous mode's state until another mode is set.
                    rootView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private int getModeTextColor(ReplyMode mode) {
        // Only CHAT_RIGHT uses the outgoing bubble colour; INPUT and NORMAL share the incoming
        // colour with CHAT_LEFT.
        ChatItemType viewType = mode == ReplyMode.CHAT_RIGHT
                ? ChatItemType.MESSAGE_TO
                : ChatItemType.MESSAGE_FROM;
        return SkinManager.getInstance().getBubbleTextColor(viewType);
    }

    private void bindViews() {
        // Without a root no view is looked up, so every view field stays null and all view updates
        // are skipped.
        if (this.rootView == null) {
            return;
        }
        replySpace = rootView.findViewById(R.id.vReplySpace);
        replyNameView = rootView.findViewById(R.id.tvReplyName);
        replyContentView = rootView.findViewById(R.id.tvReplyContent);
        replyCloseView = rootView.findViewById(R.id.ivReplyClose);
        replyImageLayout = rootView.findViewById(R.id.rlReplyImage);
        replyImageView = rootView.findViewById(R.id.ivReplyImage);
        replyPlayIcon = rootView.findViewById(R.id.ivReplyPlay);
        if (replyCloseView != null) {
            // Clears the mode and the quote without calling bindReply, so the hidden views keep
            // the old title and text until the next bind. It then calls cleanAtRecord on the
            // activity when one is present.
            replyCloseView.setOnClickListener(v -> {
                this.mode = ReplyMode.NORMAL;
                this.reply = emptyReply;
                refreshView();
                if(activity != null){
                    activity.cleanAtRecord();
                }
            });
        }
        // The listener field is read at click time, so setOnQuoteClickListener may be called
        // before or after construction. With no listener the click is ignored.
        rootView.setOnClickListener(v -> {
            if(clickListener!=null){
                clickListener.onClick(v);
            }
        });
    }

    /**
     * Throws if activity is null, since it is dereferenced directly.
     */
    private String getString(int resId) {
        return activity.getString(resId);
    }
}

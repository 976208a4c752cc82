/*
 * Renders the one-line banner text for an incoming message: a highlighted sender name, a
 * separator, then a short description of the content. Construction inflates the chat_bar layout at
 * 48 dp high and keeps its text view and root; the root is exposed so the presenter can set
 * margins on it and animate it. Three setChatBarText overloads cover private messages, secured
 * sessions and vibration notices. Each maps its input to a content string and then builds the same
 * styled line. Content types the first two overloads do not match fall back to
 * AppUtils.getAlternativeMessage.
 */
package com.dorlavo.im.chat;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.model.VibrateModel;
import com.lanvevo.chat.session.SecretChatSession;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.corefeatures.model.chat.content.LinkContent;
import com.alsara.corefeatures.model.chat.content.PredefinedContent;
import com.alsara.corefeatures.model.chat.content.StickerContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.content.call.CallSignal;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.chat.vibration.VibrationMessage;
import com.alsara.lib.behind.client.api.message.types.app.AppTypes.AppTypeGroup.AppType;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.message.event.EventMessageResolver;
import com.dorlavo.im.message.systemtext.AddContactMessages;
import com.dorlavo.im.message.systemtext.ScreenshotMessageText;
import com.dorlavo.im.message.systemtext.SelfDestructOffMessageText;
import com.dorlavo.im.message.systemtext.SelfDestructOnMessageText;
import com.dorlavo.im.message.systemtext.SystemMessageFormatter;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.MessageConverter;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * 消息通知栏View
 */
public class ChatBarView extends RelativeLayout {

   /**
    * Every setChatBarText call replaces this view's whole text with a newly built line.
    */
   private TextView contentText;

    public ChatBarView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The layout is inflated without a parent, so its own root layout attributes are ignored. The
     * 48-dp, vertically centered params passed to addView apply instead. The lookups below must
     * run after addView, because findViewById searches this view's children.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vContent = inflater.inflate(R.layout.chat_bar, null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewMediaUtils.dpToPx(48.0F));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(vContent, params);

        contentText = (TextView)findViewById(R.id.textView);
        rootView = findViewById(R.id.rlRoot);

        rootView.setBackgroundResource(R.drawable.chat_bar_bg);
    }

    /**
     * The rlRoot view from the inflated layout. The presenter replaces its layout params and
     * starts animations on it.
     */
    private View rootView;

    public View getRoot() {
        return rootView;
    }

    /**
     * Builds the banner for a private message. Each case casts getContent() to the class matching
     * its content type, so content whose reported type and class disagree throws
     * ClassCastException. Media labels are wrapped in the open- and close-bracket string
     * resources.
     */
    public void setChatBarText(PrivateChatMessage message) {
        String nickname = message.getSubject();
        String StrForm = getResources().getString(R.string.openbracket);
        String EndForm = getResources().getString(R.string.closebracket);
        
        String contentTextStr = "";
        switch (message.getContent().getContentType()) {
            case TEXT:
                contentTextStr = ((TextContent)message.getContent()).getText();
                break;
            case SOUND:
                contentTextStr = StrForm + getResources().getString(R.string.sound) + EndForm;
                break;
            case IMAGE:
            case GIF:
                contentTextStr = StrForm + getResources().getString(R.string.image) + EndForm;
                break;
            case FILE:
                contentTextStr = StrForm + getResources().getString(R.string.file) + EndForm;
                break;
            case AUDIO_FILE:
                // Audio files show their file path inside the brackets, and stickers show their
                // thumbnail value, rather than a fixed label.
                contentTextStr = StrForm + ((AudioFileContent)message.getContent()).getFilePath() + EndForm;
                break;
            case VIDEO:
                contentTextStr = StrForm + getResources().getString(R.string.video) + EndForm;
                break;
            case LOCATION:
                contentTextStr = StrForm + getResources().getString(R.string.location) + EndForm;
                break;
            case STICKER:
                contentTextStr = StrForm + ((StickerContent)message.getContent()).getThumbnail() + EndForm;
                break;
            case SYSTEM:
                // System content is described from the whole message by SystemMessageFormatter,
                // not by casting to SystemMessage here.
                contentTextStr = SystemMessageFormatter.describe(message);
                break;
            case PREDEFINED:
                PredefinedContent predefinedContent = (PredefinedContent) message.getContent();
                PredefinedContent.PredefinedType type = predefinedContent.getType();
                    // A poke reads as the sender name followed by the poke string, for example
                    // "Amy" plus that suffix. Any other predefined type gets the generic
                    // predefined label.
                    if (type == PredefinedContent.PredefinedType.POKE)
                        contentTextStr = nickname + getResources().getString(R.string.poke);
                    else
                        contentTextStr = getResources().getString(R.string.chatbar_content_predefined);
                break;
            case PERSONAL_CARD:
                // Card cases format a resource with the sender subject as the argument.
                // BOT_USER_CARD reuses the personal-card resource.
                contentTextStr = String.format(getContext().getString(R.string.received_card_message_in_group_show_top), message.getSubject());
                break;
            case GROUP_CARD:
                contentTextStr = String.format(getContext().getString(R.string.received_group_card_message_in_group_show_top), message.getSubject());
                break;
            case BOT_USER_CARD:
                contentTextStr = String.format(getContext().getString(R.string.received_card_message_in_group_show_top), message.getSubject());
                break;
            case UNKNOWN:
                contentTextStr = SystemUtils.orDefault(MessageConverter.getUnknownTextFromContent(message));
                break;
            case VIBRATION:
                VibrationMessage vibrationMessage = (VibrationMessage) message.getContent();
                // An UNKNOWN vibration event shows the raw message body through
                // SystemUtils.orDefault. Every other event is worded by EventMessageResolver.
                switch (vibrationMessage.getEventType()) {
                    case UNKNOWN:
                        contentTextStr = SystemUtils.orDefault(message.getBody());
                        break;
                    default:
                        contentTextStr = EventMessageResolver.userEventText(message);
                        break;
                }

                break;
            case AUDIO_CHAT:
                CallSignal message1 = (CallSignal) message.getContent();
                String userChatMessageInfo = "";
                // Each call signal puts the sender name, wrapped by AppUtils.wrapHighlightFont,
                // before a resource string. A signal without a case leaves the string empty, so
                // the banner shows only the name and separator.
                switch (message1.getSignal()) {

                    case START_AUDIO_CHAT: {
                        userChatMessageInfo = AppUtils.wrapHighlightFont(message.getSubject()) + ": " + ShanliaoApplication.getSharedContext().getString(R.string.send_talk_request);
                        break;
                    }
                    case AUDIO_CHAT_REJECTED: {
                        userChatMessageInfo = AppUtils.wrapHighlightFont(message.getSubject()) + ": " + ShanliaoApplication.getSharedContext().getString(R.string.reject_talk);
                        break;
                    }
                    case AUDIO_CHAT_CANCELED: {
                        userChatMessageInfo = AppUtils.wrapHighlightFont(message.getSubject()) + ": " + ShanliaoApplication.getSharedContext().getString(R.string.cancel_talk);
                        break;
                    }
                    case AUDIO_CHAT_END: {
                        userChatMessageInfo = AppUtils.wrapHighlightFont(message.getSubject()) + ": " + ShanliaoApplication.getSharedContext().getString(R.string.finish_talk_notification);
                        break;
                    }
                    // Both no-response cases omit the ": " joiner and place the resource text
                    // directly after the name.
                    case NO_RESPONSE: {
                        userChatMessageInfo = AppUtils.wrapHighlightFont(message.getSubject()) + ShanliaoApplication.getSharedContext().getString(R.string.no_accept_other_call);
                        break;
                    }
                    case START_VIDEO_CALL:
                        userChatMessageInfo = AppUtils.wrapHighlightFont(message.getSubject()) + ": " + ShanliaoApplication.getSharedContext().getString(R.string.send_video_call_request);
                        break;
                    case VIDEO_CALL_REJECTED:
                        userChatMessageInfo = AppUtils.wrapHighlightFont(message.getSubject()) + ": " + ShanliaoApplication.getSharedContext().getString(R.string.reject_video_call);
                        break;
                    case VIDEO_CALL_CANCELED:
                        userChatMessageInfo = AppUtils.wrapHighlightFont(message.getSubject()) + ": " + ShanliaoApplication.getSharedContext().getString(R.string.cancel_video_call);
                        break;
                    case VIDEO_CALL_END: {
                        userChatMessageInfo = AppUtils.wrapHighlightFont(message.getSubject()) + ": " + ShanliaoApplication.getSharedContext().getString(R.string.finish_talk_notification);
                        break;
                    }
                    case VIDEO_NO_RESPONSE: {
                        userChatMessageInfo = AppUtils.wrapHighlightFont(message.getSubject()) + ShanliaoApplication.getSharedContext().getString(R.string.no_accept_other_video_call);
                        break;
                    }
                    case VIDEO_CALL_USER_IS_BUSY_NOW:
                    {
                        userChatMessageInfo = AppUtils.wrapHighlightFont(message.getSubject()) + ": " + ShanliaoApplication.getSharedContext().getString(R.string.video_call_user_is_busy_now);
                        break;
                    }
                    case AUDIO_CALL_USER_IS_BUSY_NOW: {
                        userChatMessageInfo = AppUtils.wrapHighlightFont(message.getSubject()) + ": " + ShanliaoApplication.getSharedContext().getString(R.string.video_call_user_is_busy_now);
                        break;
                    }
                }
                contentTextStr = userChatMessageInfo;
                break;
            case LINK:
                LinkContent linkContent = (LinkContent)message.getContent();
                // A link shows the share-link label followed directly by the raw URL.
                contentTextStr = ContextUtils.getSharedContext().getString(R.string.share_link_label) + linkContent.getUrl();
                break;
            case TRANSFER_CREATE:
                // These cases bracket a resource label with literal square brackets and pass it,
                // with an AppType, through buildTaggedText.
                contentTextStr = buildTaggedText("[" + ContextUtils.getApplication().getResources().getString(R.string.transfer_message) + "]", AppType.RED_PACKET);
                break;
            case RED_PACKET:
                contentTextStr = buildTaggedText("[" + ContextUtils.getApplication().getResources().getString(R.string.red_packet_message) + "]", AppType.RED_PACKET);
                break;
            case SHARE_INNER_GAME:
                contentTextStr = buildTaggedText("[" + ContextUtils.getApplication().getResources().getString(R.string.app_message) + "]", AppType.GAME);
                break;
            case WALLET_NOTIFY:
                contentTextStr = buildTaggedText("["+ContextUtils.getApplication().getResources().getString(R.string.wallet_message)+"]", AppType.WALLET);
                break;
            case GROUP_ANNOUNCEMENT:
                contentTextStr = StrForm + getResources().getString(R.string.group_announcement) + EndForm;
                break;
            case MEDIA_ORDER:
                contentTextStr = StrForm + getResources().getString(R.string.media_order_msg) + EndForm;
                break;
            default:
                contentTextStr = AppUtils.getAlternativeMessage();
                break;
        }

        // The line is the nickname, the separator resource, two spaces, then the content. Content
        // that AppUtils.isHighlightFont flags is passed through Html.fromHtml before being joined
        // in by string concatenation.
        SpannableStringBuilder builder = new SpannableStringBuilder(nickname + getResources().getString(R.string.chatbar_content_separate) + "  " + (AppUtils.isHighlightFont(contentTextStr) ? Html.fromHtml(contentTextStr) : contentTextStr));
        ForegroundColorSpan nicknameSpanner = new ForegroundColorSpan(SkinManager.getInstance().getTheme().getHighlightColor());
        // Colors from index 0 to the nickname length + 1, which is the name plus the next
        // character. For "Amy" the span is [0, 4): "Amy" and the first separator character, or the
        // first of the two spaces if the separator is empty. EXCLUSIVE_INCLUSIVE makes text
        // inserted at the span's end take the same color.
        builder.setSpan(nicknameSpanner, 0, nickname.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        contentText.setText(builder);
    }

    /**
     * Delegates the label and its AppType to AppUtils.getDisplayText unchanged.
     */
    private String buildTaggedText(String displayText, AppType appType) {
        return AppUtils.getDisplayText(displayText, appType);
    }

    /**
     * Called only for SYSTEM content, which the cast to SystemMessage relies on. The result starts
     * as the alternative message, so any system type without a case keeps that fallback.
     */
    private String getSystemMessageText(SecretChatSession session) {
        String displayText = AppUtils.getAlternativeMessage();
        SystemMessageType type = ((SystemMessage) session.getContent()).getType();
        switch (type) {
            case UNKNOWN:
                displayText = SystemUtils.orDefault(MessageConverter.getUnknownTextFromContent(session));
                break;
            case SCREENSHOT_TAKEN:
                displayText = ScreenshotMessageText.getScreenshotText(session);
                break;
            case SELF_DESTRUCT_MODE_ENABLED:
                displayText = SelfDestructOnMessageText.getSelfDestructOnText(session);
                break;
            case SELF_DESTRUCT_MODE_DISABLED:
                displayText = SelfDestructOffMessageText.getSelfDestructOffText(session);
                break;
            case BECAME_CONTACT_SYSTEM_MESSAGE:
                displayText = AddContactMessages.contactRegretText(session);
                break;
            default:
                break;
        }
        return displayText;
    }

    /**
     * Secured variant of the private overload, built the same way but covering fewer types. GIF,
     * FILE, AUDIO_FILE, BOT_USER_CARD, VIBRATION, AUDIO_CHAT and LINK content all reach the
     * default alternative message. System content is worded by getSystemMessageText instead of
     * SystemMessageFormatter.
     */
    public void setChatBarText(SecretChatSession secretChatMessage) {
        String nickname = secretChatMessage.getSubject();
        String StrForm = getResources().getString(R.string.openbracket);
        String EndForm = getResources().getString(R.string.closebracket);
        String contentTextStr = "";
        switch (secretChatMessage.getContent().getContentType()) {
            case TEXT:
                contentTextStr = ((TextContent)secretChatMessage.getContent()).getText();
                break;
            case SOUND:
                contentTextStr = StrForm + getResources().getString(R.string.sound) + EndForm;
                break;
            case IMAGE:
                contentTextStr = StrForm + getResources().getString(R.string.image) + EndForm;
                break;
            case VIDEO:
                contentTextStr = StrForm + getResources().getString(R.string.video) + EndForm;
                break;
            case LOCATION:
                contentTextStr = StrForm + getResources().getString(R.string.location) + EndForm;
                break;
            case STICKER:
                contentTextStr = StrForm + ((StickerContent)secretChatMessage.getContent()).getThumbnail() + EndForm;
                break;
            case SYSTEM:
                contentTextStr = getSystemMessageText(secretChatMessage);
                break;
            case PREDEFINED:
                if (((PredefinedContent)secretChatMessage.getContent()).getType() == PredefinedContent.PredefinedType.POKE)
                    contentTextStr = nickname + getResources().getString(R.string.poke);
                else
                    contentTextStr = getResources().getString(R.string.chatbar_content_predefined);
                break;
            case PERSONAL_CARD:
                contentTextStr = String.format(getContext().getString(R.string.received_card_message_in_group_show_top), secretChatMessage.getSubject());
                break;
            case GROUP_CARD:
                contentTextStr = String.format(getContext().getString(R.string.received_group_card_message_in_group_show_top), secretChatMessage.getSubject());
                break;
            case UNKNOWN:
                contentTextStr = SystemUtils.orDefault(MessageConverter.getUnknownTextFromContent(secretChatMessage));
                break;
            case TRANSFER_CREATE:
                contentTextStr = buildTaggedText("[" + ContextUtils.getApplication().getResources().getString(R.string.transfer_message) + "]", AppType.RED_PACKET);
                break;
            case RED_PACKET:
                contentTextStr = buildTaggedText("[" + ContextUtils.getApplication().getResources().getString(R.string.red_packet_message) + "]", AppType.RED_PACKET);
                break;
            case SHARE_INNER_GAME:
                contentTextStr = buildTaggedText("[" + ContextUtils.getApplication().getResources().getString(R.string.app_message) + "]", AppType.GAME);
                break;
            case WALLET_NOTIFY:
                contentTextStr =buildTaggedText("["+ContextUtils.getApplication().getResources().getString(R.string.wallet_message)+"]", AppType.WALLET);
                break;
            case GROUP_ANNOUNCEMENT:
                contentTextStr = StrForm + getResources().getString(R.string.group_announcement) + EndForm;
                break;
            case MEDIA_ORDER:
                contentTextStr = StrForm + getResources().getString(R.string.media_order_msg) + EndForm;
                break;
            default:
                contentTextStr = AppUtils.getAlternativeMessage();
                break;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(nickname + getResources().getString(R.string.chatbar_content_separate) + "  " + (AppUtils.isHighlightFont(contentTextStr) ? Html.fromHtml(contentTextStr) : contentTextStr));
        ForegroundColorSpan nicknameSpanner = new ForegroundColorSpan(SkinManager.getInstance().getTheme().getHighlightColor());
        builder.setSpan(nicknameSpanner, 0, nickname.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        contentText.setText(builder);
    }

    /**
     * Builds the vibration notice from a template whose "#1" placeholder takes a display name. The
     * name is the target nickname if non-empty, else the owner name if non-empty, else a fixed
     * placeholder. For example, an empty target nickname and owner "Bo" gives "Bo".
     */
    public void setChatBarText(VibrateModel vibrateModel) {
        String StrTemplate = getResources().getString(R.string.be_vibrated_by_friend_without_reason_message);

        CharSequence StrUsername;
        String strTarget = vibrateModel.getTargetNickname();
            if (Strings.isNullOrEmpty(strTarget)) {
                if (Strings.isNullOrEmpty(vibrateModel.getOwnerName())) {
                    StrUsername = "有人";
                } else {
                    StrUsername = vibrateModel.getOwnerName();
                }
            } else {
                StrUsername = strTarget;
            }
        // With a template "#1 buzzed you", name "Bo" and content "hi", the result is "Bo buzzed
        // you:hi". Null or empty content adds nothing.
        CharSequence displayValue = StrTemplate.replace("#1", StrUsername);
        if (!Strings.isNullOrEmpty(vibrateModel.getContent())) {
            displayValue += ":" + vibrateModel.getContent();
        }

        // Unlike the other overloads, the chosen name appears twice: once as the highlighted
        // prefix and again inside the template text.
        SpannableStringBuilder builder = new SpannableStringBuilder(StrUsername + getResources().getString(R.string.chatbar_content_separate) + "  " + (AppUtils.isHighlightFont(displayValue.toString()) ? Html.fromHtml(displayValue.toString()) : displayValue));
        ForegroundColorSpan nicknameSpanner = new ForegroundColorSpan(SkinManager.getInstance().getTheme().getHighlightColor());
        // As in the other overloads, the highlight covers the name plus one following character,
        // so "Bo" gets the span [0, 3).
        builder.setSpan(nicknameSpanner, 0, StrUsername.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        contentText.setText(builder);
    }
}

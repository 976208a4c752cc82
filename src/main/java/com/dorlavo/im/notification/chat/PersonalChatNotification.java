/*
 * Builds the title and content strings of a notification for an incoming one-to-one chat message,
 * on top of BaseNotification, which supplies the context, the title and content fields,
 * updateTitle and setPushContent. The constructor hands chat type and timestamp to the base, keeps
 * the message and runs prepareTexts once, so the texts are fixed at construction. prepareTexts
 * picks verb and suffix wording by language and quote state, then calls buildMessageText twice,
 * once without and once with the subject prefix. That switch dispatches on content type and sends
 * call signals on to buildAudioChatText. isSummaryEnabled reads the global notify setting and the
 * chat's mute state on each call, and decides whether text and sticker bodies are shown.
 */
package com.dorlavo.im.notification.chat;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.NotifySettings;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.content.StickerContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.content.call.CallSignal;
import com.alsara.corefeatures.model.chat.vibration.event.UserVibrateInfo;
import com.alsara.corefeatures.model.settings.DetailDisplayMode;
import com.alsara.lib.behind.client.datamodel.enums.Language;
import com.alsara.lib.behind.client.api.message.types.app.AppTypes.AppTypeGroup.AppType;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.notification.TextEllipsizer;
import com.dorlavo.im.notification.factory.base.BaseNotification;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.utils.SystemUtils;

/**
 * Notification for Personal Chat
 */

public class PersonalChatNotification extends BaseNotification {

    /**
     * Kept so isSummaryEnabled can read its chat sequence; may be null, in which case prepareTexts
     * clears title and builds no text.
     */
    private PrivateChatMessage chatMessage;

    /**
     * The field must be assigned before prepareTexts runs, because prepareTexts reaches
     * isSummaryEnabled through buildMessageText, and that method reads chatMessage.
     */
    public PersonalChatNotification(PrivateChatMessage chatMessage, long chatType, long timestamp) {
        super(chatType, timestamp);
        this.chatMessage = chatMessage;
        prepareTexts(chatMessage);
    }

    @Override
    public Class<?> getTargetActivity() {
        return PersonalChatActivity.class;
    }

    @Override
    protected boolean isSummaryEnabled() {
        // True only when the private-chat detail mode is ENABLED and the chat is not muted; a null
        // message checks mute for chat sequence -1. Both values are read fresh on every call, so
        // the title and content builds each consult them separately.
        return ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).getPrivateChatNotifySetting() == DetailDisplayMode.ENABLED &&
                !isChatMuted(chatMessage == null ? -1 : chatMessage.getChatSeq());
    }

    /**
     * Detect if silent mode for that chat is enabled.
     */
    private boolean isChatMuted(long chatSeq) {
        return ChatMessageFacade.getInstance().isMuted(chatSeq);
    }

    private void prepareTexts(PrivateChatMessage chatMessage) {
        // Any failed check leaves title null; a message without a subject, or whose sender id
        // equals the current user id, gets no notification text.
        if (chatMessage != null && chatMessage.getSubject() != null && chatMessage.getSenderId() != ChatHistoryStore.getInstance().getCurrentUserId()) {
            // updateTitle and setPushContent both get the bare subject; the composed title field
            // is assigned further down and is a separate value.
            updateTitle(chatMessage.getSubject());
            setPushContent(chatMessage.getSubject());

            // Set for English so the subject gets a trailing space before a template is appended,
            // e.g. subject "Ann" becomes "Ann " followed directly by the formatted template.
            boolean is_needSpace = false;

            String verb = "";
            String suffix = "";
            // English is picked either by the app's resolved language or when the uppercased
            // system locale language contains "EN", e.g. locale language "en" gives "EN" and
            // matches.
            if (LanguagePrefs.getResolvedLanguage() == Language.ENGLISH || getContext().getResources().getConfiguration().locale.getLanguage().toUpperCase().contains("EN")) {
                is_needSpace = true;
                // For English with a known sender, the two share strings are split around the
                // message kind: verb takes the sub part and suffix the pre part with a
                // leading space.
                if (!StringUtils.isEmpty(chatMessage.getSenderName())) {
                    verb = getContext().getString(R.string.receive_message_share_personal_sub);
                    suffix = " " + getContext().getString(R.string.receive_message_share_personal_pre);
                }
            }

            // Non-English, or English without a sender name, falls through here: a quoted message
            // uses pre+sub joined, otherwise the plain "send" wording, and suffix stays empty.
            if (StringUtils.isEmpty(verb)) {
                // When a quote is present, the pre and sub strings are joined with no separator
                // between them.
                verb = chatMessage.getQuote().isPresent() ? getContext().getString(R.string.receive_message_share_personal_pre).concat(getContext().getString(R.string.receive_message_share_personal_sub)) : getContext().getString(R.string.receive_message_send_personal);
            }

            // Same inputs, two renderings: title omits the subject prefix (withSubject false),
            // content includes it (true).
            title = buildMessageText(chatMessage, verb, suffix, false, is_needSpace);
            // Either call may return null, and for an unrecognized content type each call sets
            // unknownType.
            content = buildMessageText(chatMessage, verb, suffix, true, is_needSpace);

        } else {
            // Only title is cleared on this path; content is not assigned here.
            title = null;
        }
    }

    /**
     * Returns null for SYSTEM, for VIBRATION without UserVibrateInfo, and for unmatched call
     * signals; callers must accept a null text. withSubject true prefixes the subject.
     */
    private String buildMessageText(PrivateChatMessage message, String verb, String suffix, boolean withSubject, boolean is_needSpace) {
        // With is_needSpace, "Ann" becomes "Ann "; templates are concatenated straight after it,
        // while the TEXT, sticker and call paths add ": " after it instead.
        String subject = is_needSpace ? message.getSubject() + " " : message.getSubject();

        String messageText;

        // Most kinds share one shape: subject only when withSubject, then a template formatted
        // with verb, then suffix. Example for English with a sender name, IMAGE, withSubject true:
        // "Ann " + the image template filled with the sub string + " " + the pre string.
        switch (message.getContent().getContentType()) {
            case TEXT:
                // With summary on, the real body shows as an optional "subject: " plus the
                // plain-text form of the text, shortened by TextEllipsizer; with summary off only
                // the generic text template shows, and suffix is appended only in that case.
                messageText = isSummaryEnabled() ?
                        TextEllipsizer.ellipsize((withSubject ? (subject + ": ") : "") +
                                AvatarLoader.toPlainText(((TextContent) message.getContent()).getText())) :
                        (withSubject ? (subject + ": ") : "") +
                                String.format(getContext().getString(R.string.receive_text_message), verb) + suffix;
                break;
            case LOCATION:
                // Non-text kinds never show the message body; they use a localized template filled
                // with verb, with suffix appended after it.
                messageText = (!withSubject ? "" : subject) + String.format(getContext().getString(R.string.receive_location_message), verb) + suffix;
                break;
            case STICKER:
                // With summary on and StickerContent, the thumbnail value appears in square
                // brackets after an optional "subject: "; any other content object, or summary
                // off, falls back to the sticker template.
                messageText = isSummaryEnabled() ?
                        (message.getContent() instanceof StickerContent)
                                ? (withSubject ? (subject + ": ") : "") + "[" + ((StickerContent) message.getContent()).getThumbnail() + "]"
                                : (!withSubject ? "" : subject) + String.format(getContext().getString(R.string.receive_sticker_message), verb) + suffix :
                        (!withSubject ? "" : subject) + String.format(getContext().getString(R.string.receive_sticker_message), verb) + suffix;
                break;
            case SOUND:
                messageText = (!withSubject ? "" : subject) + String.format(getContext().getString(R.string.receive_audio_message), verb) + suffix;
                break;
            case AUDIO_FILE:
                messageText = (!withSubject ? "" : subject) + String.format(getContext().getString(R.string.receive_audio_file_message), verb) + suffix;
                break;
            case VIDEO:
                messageText = (!withSubject ? "" : subject) + String.format(getContext().getString(R.string.receive_video_message), verb) + suffix;
                break;
            case IMAGE:
                messageText = (!withSubject ? "" : subject) + String.format(getContext().getString(R.string.receive_image_message), verb) + suffix;
                break;
            // GIF reuses the image template.
            case GIF:
                messageText = (!withSubject ? "" : subject) + String.format(getContext().getString(R.string.receive_image_message), verb) + suffix;
                break;
            case FILE:
                messageText = (!withSubject ? "" : subject) + String.format(getContext().getString(R.string.receive_file_message), verb) + suffix;
                break;
            case PREDEFINED:
                messageText = (!withSubject ? "" : subject) + String.format(getContext().getString(R.string.receive_poke_message), verb) + suffix;
                break;
            // Personal, group and bot cards all use the same share template.
            case PERSONAL_CARD:
                messageText = (!withSubject ? "" : subject) + String.format(getContext().getString(R.string.receive_share_message), verb) + suffix;
                break;
            case GROUP_CARD:
                messageText = (!withSubject ? "" : subject) + String.format(getContext().getString(R.string.receive_share_message), verb) + suffix;
                break;
            case BOT_USER_CARD:
                messageText = (!withSubject ? "" : subject) + String.format(getContext().getString(R.string.receive_share_message), verb) + suffix;
                break;
            case WALLET_NOTIFY:
                // Ignores subject, verb, suffix and withSubject: the wallet string is wrapped in
                // square brackets and passed through localizeText with the WALLET type, so title
                // and content come out the same.
                String walletNotify = ContextUtils.getApplication().getResources().getString(R.string.wallet_message);
                walletNotify = "[" + walletNotify + "]";
                messageText = localizeText(walletNotify, AppType.WALLET);
                break;
            case VIBRATION:
                // Vibration text embeds the subject in the string template itself and ignores
                // withSubject, so title and content come out identical.
                messageText = (message.getContent() instanceof UserVibrateInfo)
                        ? StringUtils.isEmpty(((UserVibrateInfo) message.getContent()).getContent()) ?
                        getContext().getString(R.string.received_private_chat_vibrate_message, subject) :
                        getContext().getString(R.string.received_private_chat_vibrate_message_with_msg, subject, ((UserVibrateInfo) message.getContent()).getContent())
                        : null;
                break;
            // System messages yield null for both title and content.
            case SYSTEM:
                messageText = null;
                break;
            case AUDIO_CHAT:
                // Call events get their own wording and take no verb or suffix.
                messageText = buildAudioChatText(message, withSubject, is_needSpace);
                break;
            case LINK:
                // getString with a format argument fills the link template with verb, the same as
                // String.format on the raw string.
                messageText = (!withSubject ? "" : subject) + getContext().getString(R.string.receive_link_msg, verb) + suffix;
                break;
            case TRANSFER_CREATE:
                // Transfer and red-packet text take no verb; the raw string goes through
                // localizeText with the RED_PACKET type before suffix is added.
                messageText = (!withSubject ? "" : subject) + localizeText(getContext().getString(R.string.receive_transfer_money), AppType.RED_PACKET) + suffix;
                break;
            case RED_PACKET:
                messageText = (!withSubject ? "" : subject) + localizeText(getContext().getString(R.string.receive_red_bag), AppType.RED_PACKET) + suffix;
                break;
            case SHARE_INNER_GAME:
                // The share template is filled with verb first, then localized with the GAME type.
                messageText = (!withSubject ? "" : subject) + localizeText(getContext().getString(R.string.receive_share_message, verb), AppType.GAME) + suffix;
                break;
            case MEDIA_ORDER:
                // A fixed string that ignores subject, verb and withSubject.
                messageText = ContextUtils.getApplication().getResources().getString(R.string.media_order_msg);
                break;
            default:
                // Sets the inherited unknownType flag and falls back to the raw message body,
                // passed through SystemUtils.orDefault.
                this.unknownType = true;
                messageText = SystemUtils.orDefault(message.getBody());
                break;
        }

        return messageText;
    }


    /**
     * Maps the call signal in the message content to a fixed string from the shared application
     * context; signals not listed give null. The cast requires AUDIO_CHAT content to be a
     * CallSignal, otherwise a ClassCastException is thrown.
     */
    private String buildAudioChatText(PrivateChatMessage message, boolean withSubject, boolean is_needSpace) {
        String content;

        CallSignal callSignal = (CallSignal) message.getContent();

        // Same spacing rule as the subject in buildMessageText.
        String senderName = is_needSpace ? message.getSubject() + " " : message.getSubject();
        switch (callSignal.getSignal()) {
            case START_AUDIO_CHAT:
                content = (withSubject ? (senderName + ": ") : "")
                        + ShanliaoApplication.getSharedContext().getString(R.string.send_talk_request);
                break;
            case AUDIO_CHAT_CANCELED:
                content = (withSubject ? (senderName + ": ") : "")
                        + ShanliaoApplication.getSharedContext().getString(R.string.cancel_talk);
                break;
            case AUDIO_CHAT_END:
                content = (withSubject ? (senderName + ": ") : "")
                        + ShanliaoApplication.getSharedContext().getString(R.string.finish_talk_notification);
                break;
            // Only this case omits ": ", so the template follows the name directly, e.g. "Ann "
            // then the text in English.
            case NO_RESPONSE:
                content = (!withSubject ? "" : senderName)
                        + ShanliaoApplication.getSharedContext().getString(R.string.no_accept_other_call);
                break;
            case AUDIO_CHAT_REJECTED:
                content = (withSubject ? (senderName + ": ") : "")
                        + ShanliaoApplication.getSharedContext().getString(R.string.reject_talk);
                break;
            case START_VIDEO_CALL:
                content = (withSubject ? (senderName + ": ") : "")
                        + ShanliaoApplication.getSharedContext().getString(R.string.send_video_call_request);
                break;
            case VIDEO_NO_RESPONSE:
                content = (withSubject ? (senderName + ": ") : "")
                        + ShanliaoApplication.getSharedContext().getString(R.string.no_accept_other_video_call);
                break;
            case VIDEO_CALL_CANCELED:
                content = (withSubject ? (senderName + ": ") : "")
                        + ShanliaoApplication.getSharedContext().getString(R.string.cancel_video_call);
                break;
            // A finished video call reuses the audio-call finish wording.
            case VIDEO_CALL_END:
                content = (withSubject ? (senderName + ": ") : "")
                        + ShanliaoApplication.getSharedContext().getString(R.string.finish_talk_notification);
                break;
            case VIDEO_CALL_REJECTED:
                content = (withSubject ? (senderName + ": ") : "")
                        + ShanliaoApplication.getSharedContext().getString(R.string.reject_video_call);
                break;
            // Busy for audio and video both use the video wording.
            case VIDEO_CALL_USER_IS_BUSY_NOW:
            case AUDIO_CALL_USER_IS_BUSY_NOW:
                content = (withSubject ? (senderName + ": ") : "")
                        + ShanliaoApplication.getSharedContext().getString(R.string.video_call_user_is_busy_now);
                break;
            default:
                content = null;
                break;
        }
        return content;
    }
}

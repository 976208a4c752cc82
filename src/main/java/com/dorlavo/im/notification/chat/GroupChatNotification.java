/*
 * Builds the system notification for an incoming group chat message: the constructor stores the
 * session and at once derives the push title, ticker text and body from it. updateContent picks
 * the sender's display name and the group's name, then buildText turns the message's content type
 * into a localized line, asking isSummaryEnabled whether the real message text may be shown.
 * Clicking the notification opens the group chat screen. A null session or a message sent by the
 * current user leaves title and content null.
 */
package com.dorlavo.im.notification.chat;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupFacade;
import com.alsara.corefeatures.model.chat.content.StickerContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.content.call.CallSignal;
import com.alsara.corefeatures.model.chat.vibration.event.GroupOwnerVibrateInfo;
import com.alsara.corefeatures.model.settings.DetailDisplayMode;
import com.alsara.lib.behind.client.datamodel.enums.Language;
import com.alsara.lib.behind.client.api.message.types.app.AppTypes.AppTypeGroup.AppType;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.group.GroupNameUtils;
import com.dorlavo.im.notification.TextEllipsizer;
import com.dorlavo.im.notification.factory.base.BaseNotification;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.utils.SystemUtils;

public class GroupChatNotification extends BaseNotification {

    /**
     * Session this notification describes; isSummaryEnabled reads it again while the text is being
     * built.
     */
    private GroupChatSession message;

    public GroupChatNotification(GroupChatSession message, long messageCount, long visibleMessageCount) {
        super(messageCount, visibleMessageCount);

        // Must be assigned before updateContent, because buildText calls isSummaryEnabled, which
        // reads this field to check whether the group is muted.
        this.message = message;
        updateContent(message);
    }

    @Override
    public Class<?> getTargetActivity() {
        return GroupChatActivity.class;
    }

    @Override
    protected boolean isSummaryEnabled() {
        // Message previews are allowed only when the group-chat detail setting is ENABLED and this
        // group is not muted; with no session the mute check is made for id -1.
        return (((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).getGroupChatNotifySetting() == DetailDisplayMode.ENABLED)
                && !isGroupMuted(message == null ? -1 : message.getGroupChatId());
    }

    private boolean isGroupMuted(long groupId) {
        return ChatFacade.getInstance().isMuted(groupId);
    }

    private void updateContent(GroupChatSession o) {
        // Own messages and a null session get no notification text: title is cleared and content
        // is not set.
        if (o == null || o.getSenderId() == ChatHistoryStore.getInstance().getCurrentUserId()) {
            title = null;
            return;
        } else {
            long groupId = o.getGroupChatId();
            GroupInfo session = GroupFacade.getInstance().getSessionOrDefault(groupId);

            String groupName;
            // A remark set for the group wins over the name built from the group id.
            if(session.hasRemark()) {
                groupName = session.getRemark().get();
            }else{
                groupName = GroupNameUtils.buildGroupNamePreview(groupId);
            }

            String shortGroupName = TextEllipsizer.ellipsize(groupName);
            // The group-type label is added only when there is a name, so an empty name gives an
            // empty ticker rather than a bare label.
            if (!StringUtils.isEmpty(shortGroupName)){
                shortGroupName = getContext().getString(R.string.receive_message_simple_group_type) + " " + shortGroupName;
            }
            // Sender name order: nickname if non-empty, else the description, falling back to the
            // group name.
            updateTitle(StringUtils.isEmpty(o.getNickname().or("")) ? o.getDescription().or(o.getGroupName()) : o.getNickname().or(""));
            setPushContent(shortGroupName);

            // The verb depends on whether the message carries share text. English spacing is used
            // when the app language is English or the system locale's language code contains "EN".
            // The built line becomes both title and content.
            content = title = buildText(o, StringUtils.isEmpty(o.getShareText()) ? getContext().getString(R.string.receive_message_send) : getContext().getString(R.string.receive_message_share), LanguagePrefs.getResolvedLanguage() ==
            		Language.ENGLISH
            		|| getContext().getResources().getConfiguration().locale.getLanguage().toUpperCase().contains("EN")?true: false);
        }
    }

    private String buildText(GroupChatSession o, String verb, boolean isEnglish) {
        String text;
        String who = StringUtils.isEmpty(o.getNickname().or("")) ? o.getDescription().or(o.getGroupName()) : o.getNickname().or("");
        String whoStr = who;
        // English strings need a space between the name and the phrase after it, so "Ann" becomes
        // "Ann " before the message suffix; other languages join them directly.
        if (isEnglish) {
            whoStr = who + " ";
        }
        switch (o.getContent().getContentType()) {
            case TEXT:
                // With previews on, the body is "name: text", with emoji turned into plain text
                // and the whole line ellipsized; otherwise only a generic phrase with the verb is
                // shown.
                if (isSummaryEnabled()) {
                    String content = AvatarLoader.toPlainText((((TextContent)(o.getContent())).getText()));
                    text = TextEllipsizer.ellipsize(whoStr + ": " + content);
                } else {
                    text = whoStr + String.format(getContext().getString(R.string.receive_text_message), verb);
                }

                break;
            case SOUND:
                text = whoStr + String.format(getContext().getString(R.string.receive_audio_message), verb);

                break;
            case STICKER:
                if (isSummaryEnabled()) {
                    // The thumbnail is shown in brackets only when the content really is a
                    // StickerContent; otherwise the generic sticker phrase is used.
                    if (o.getContent() instanceof StickerContent) {
                        StickerContent stickerContent = (StickerContent) o.getContent();
                        text = whoStr + ": " + "[" + stickerContent.getThumbnail() + "]";
                    } else {
                        text = whoStr + ": " + String.format(getContext().getString(R.string.receive_sticker_message), verb);
                    }

                } else {
                    text = whoStr + ": " + String.format(getContext().getString(R.string.receive_sticker_message), verb);
                }

                break;
            case IMAGE:
            case GIF:
                text = whoStr + String.format(getContext().getString(R.string.receive_image_message), verb);
                break;
            case VIDEO:
                text = whoStr + String.format(getContext().getString(R.string.receive_video_message), verb);
                break;
            case LOCATION:
                text = whoStr + String.format(getContext().getString(R.string.receive_location_message), verb);
                break;
            case PREDEFINED:
                text = whoStr + String.format(getContext().getString(R.string.receive_poke_message), verb);
                break;
            case PERSONAL_CARD:
            case GROUP_CARD:
                text = whoStr + String.format(getContext().getString(R.string.receive_share_message), verb);
                break;
            case FILE:
                text = whoStr + String.format(getContext().getString(R.string.receive_file_message), verb);
                break;
            case AUDIO_FILE:
                text = whoStr + String.format(getContext().getString(R.string.receive_audio_file_message), verb);
                break;
            case VIBRATION:
                // Only GroupOwnerVibrateInfo content produces text, with or without its attached
                // message; other vibration content, like SYSTEM messages, yields null.
                if (o.getContent() instanceof GroupOwnerVibrateInfo) {
                    text = StringUtils.isEmpty(((GroupOwnerVibrateInfo) o.getContent()).getContent()) ? getContext().getString(R.string.received_group_chat_vibrate_message, whoStr) :
                            getContext().getString(R.string.received_group_chat_vibrate_message_with_msg, whoStr, ((GroupOwnerVibrateInfo) o.getContent()).getContent());
                } else {
                    text = null;
                }
                break;
            case SYSTEM:
                text = null;
                break;
            case RED_PACKET:
                // Red packet and shared game texts pass through localizeText with their app type
                // before being appended to the name.
                text = whoStr + localizeText(getContext().getString(R.string.receive_red_bag), AppType.RED_PACKET);
                break;
            case LINK:
                text = whoStr + String.format(getContext().getString(R.string.receive_link_msg), verb);
                break;
            case SHARE_INNER_GAME:
                text = whoStr + localizeText(getContext().getString(R.string.receive_share_message,verb),AppType.GAME);
                break;
            case AUDIO_CHAT:
                text = buildAudioChatText(o, isEnglish);
                break;
            case GROUP_ANNOUNCEMENT:
                text = whoStr + String.format(getContext().getString(R.string.receive_announcement_message), verb);
                break;
            default:
                // Unhandled types mark the notification as unknown and show the session's
                // alternative text through SystemUtils.orDefault.
                unknownType = true;
                text = SystemUtils.orDefault(o.getAlternativeText());
                break;
        }
        return text;
    }

    /**
     * Builds the line for a group voice chat start or end signal, using the same name rule and
     * English spacing as buildText.
     */
    private String buildAudioChatText(GroupChatSession message, boolean isEnglish){
        String text = null;
        String fromName = StringUtils.isEmpty(message.getNickname().or("")) ? message.getDescription().or(message.getGroupName()) : message.getNickname().or("");

        String fromNameStr = fromName;

        if (isEnglish) {
            fromNameStr = fromNameStr + " ";
        }

        // AUDIO_CHAT content is cast directly to CallSignal, so any other content type here would
        // throw ClassCastException.
        CallSignal signal = (CallSignal)message.getContent();

        switch(signal.getSignal()){
            case START_AUDIO_CHAT_IN_GROUP:
                text = fromNameStr + getContext().getString(R.string.send_talk_request_in_group_suffix);
                break;
            case END_AUDIO_CHAT_IN_GROUP:
                text = fromNameStr + getContext().getString(R.string.send_talk_end_request_in_group_suffix);
                break;
            // Signals other than start and end leave the text null.
            default:
                break;
        }

        return text;
    }
}

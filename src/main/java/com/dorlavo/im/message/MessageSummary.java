/*
 * Turns group records, group sessions and chat messages into short strings for display. The two
 * getSummary overloads branch on content type. System content goes to SystemMessageFormatter and
 * vibration content goes to EventMessageResolver. Any other content falls back to the item's own
 * text, passed through SystemUtils.orDefault. getDisplayText instead maps each message content
 * type to a localized string read from the shared Android context on every call, and returns the
 * message's own words only for plain text.
 */
package com.dorlavo.im.message;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.chat.GroupRecord;
import com.lanvevo.chat.session.GroupChatSession;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.PredefinedContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.dorlavo.im.R;
import com.dorlavo.im.message.systemtext.SystemMessageFormatter;
import com.dorlavo.im.message.event.EventMessageResolver;
import com.dorlavo.im.utils.SystemUtils;

/**
 * Final, with only static methods and no fields, so nothing is shared between calls beyond the
 * context that ContextUtils supplies.
 */
public final class MessageSummary {

    /**
     * The content type is read from the record's kind rather than from a content object. The text
     * is an optional unwrapped with orNull, so an absent text reaches orDefault as null.
     */
    public static String getSummary(GroupRecord record) {
        switch (record.getKind().getContentType()) {
            case SYSTEM:
                return SystemMessageFormatter.describe(record);
            case VIBRATION:
                return EventMessageResolver.groupEventText(record);
            default:
                return SystemUtils.orDefault(record.getText().orNull());
        }
    }

    /**
     * Same three-way dispatch as the record overload, but the type comes from the session's
     * content and getText is passed on as returned, without unwrapping.
     */
    public static String getSummary(GroupChatSession session) {
        switch (session.getContent().getContentType()) {
            case SYSTEM:
                return SystemMessageFormatter.describe(session);
            case VIBRATION:
                return EventMessageResolver.groupEventText(session);
            default:
                return SystemUtils.orDefault(session.getText());
        }
    }

    /**
     * The summary starts as an empty string, so UNKNOWN and any type without its own case both
     * yield "". Several types share one label: GIF, IMAGE and STICKER all show the image string,
     * and GIVE_RED_PACKET, RED_PACKET and COLLECT_RED_PACKET all show the red-packet string.
     */
    public static String getDisplayText(ChatMessage message) {
        String summary = "";
        final MessageContent messageContent = message.getContent();
        switch (messageContent.getContentType()) {
            case GIF:
            case IMAGE:
            case STICKER:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_image);
                break;
            case VIDEO:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_video);
                break;
            case SOUND:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_voice);
                break;
            case LINK:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_link);
                break;
            case TEXT:
                // Only text content returns the message's own words. The cast relies on TEXT
                // content always being a TextContent.
                summary = ((TextContent) message.getContent()).getText();
                break;
            case TRANSFER_CREATE:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_transfer);
                break;
            case GIVE_RED_PACKET:
            case RED_PACKET:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_red_packet);
                break;
            case PERSONAL_CARD:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_person_card);
                break;
            case WALLET_NOTIFY:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_wallet);
                break;
            case SHARE_INNER_GAME:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_inner_game);
                break;
            case FILE:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_file);
                break;
            case COLLECT_RED_PACKET:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_red_packet);
                break;
            case VIBRATION:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_vibration);
                break;
            case AUDIO_FILE:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_music);
                break;
            // Unlike getSummary, system content here gets a fixed generic label rather than
            // formatted text.
            case SYSTEM:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_system);
                break;
            case LOCATION:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_location);
                break;
            case UNKNOWN:
                summary = "";
                break;
            case BOT_USER_CARD:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_robot_card);
                break;
            case GROUP_CARD:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_group_card);
                break;
            case AUDIO_CHAT:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_audio_chat);
                break;
            case GROUP_ANNOUNCEMENT:
                summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_group_announcement);
                break;
            // Predefined content is split by subtype. A POKE shows the poke string, and every
            // other predefined type shows the general predefined label.
            case PREDEFINED:
                final PredefinedContent predefinedContent = (PredefinedContent) messageContent;
                if(predefinedContent.getType() == PredefinedContent.PredefinedType.POKE){
                    summary = ContextUtils.getSharedContext().getString(R.string.poke);
                } else {
                    summary = ContextUtils.getSharedContext().getString(R.string.MessageItem_predefined);
                }
                break;
            default:
                summary = "";
        }
        return summary;
    }

}

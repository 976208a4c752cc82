/*
 * Picks an encoder for a chat message by switching on its content type, casting the content to the
 * matching model class and handing it to a payload mapper in this package or to a codec from the
 * core or message libraries. Most private helpers forward to one codec in a single line, so each
 * case in the switch has the same shape. Only the collect-red-packet path uses the chat type;
 * every other encoder sees the content alone. Content types with no case get an empty JSON object
 * instead of an exception.
 */
package com.lanvevo.f.o.a.c.g.a.d.payload;

import com.lanvevo.message.codec.MessageTypeCodec;
import com.lanvevo.message.codec.StickerMessageCodec;
import com.lanvevo.core.data.json.chat.message.content.payment.redpacket.ReplyCodec;
import com.alsara.corefeatures.chat.audio.message.AttachmentCodec;
import com.alsara.corefeatures.chat.audio.message.FormCodec;
import com.alsara.corefeatures.chat.audio.message.LocationCodec;
import com.alsara.corefeatures.chat.audio.message.RichMessageCodec;
import com.alsara.corefeatures.chat.audio.message.ShareCardCodec;
import com.alsara.corefeatures.chat.codec.message.ChatMessageCodec;
import com.alsara.corefeatures.mapper.app.delegate.AppInfoDelegate;
import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.corefeatures.model.chat.content.FileContent;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.GroupAnnouncementContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.LinkContent;
import com.alsara.corefeatures.model.chat.content.LocationContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.PredefinedContent;
import com.alsara.corefeatures.model.chat.content.ShareGameContent;
import com.alsara.corefeatures.model.chat.content.SoundContent;
import com.alsara.corefeatures.model.chat.content.StickerContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.corefeatures.model.chat.card.BotUserCardContent;
import com.alsara.corefeatures.model.chat.card.CardContent;
import com.alsara.corefeatures.model.chat.card.GroupCardContent;
import com.alsara.corefeatures.model.chat.mediaorder.MediaOrderMessageContent;
import com.alsara.corefeatures.model.chat.redpacket.CollectRedPacketContent;
import com.alsara.corefeatures.model.chat.redpacket2.RedPacket;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.bundle.json.JsonObjects;

/**
 * Static-only entry point; most of the payload mappers it calls are package-private, so code
 * outside this package reaches them through toPayload.
 */
public final class ContentPayloadMapper {

    // Builds the outgoing payload for a message content according to its content type.
    public static JsonObject toPayload(ChatType type, MessageContent messageContent) {
        // Every branch, default included, assigns this exactly once, so it is always set by the
        // time of the return.
        JsonObject payload;
        // Each case casts to the class that matches its content type; if getContentType reports a
        // type the object is not an instance of, the cast throws ClassCastException.
        switch (messageContent.getContentType()) {
            case BOT_USER_CARD:
                payload = userCardPayload((BotUserCardContent) messageContent);
                break;
            case TEXT:
                payload = textPayload((TextContent) messageContent);
                break;
            case MEDIA_ORDER:
                payload = mediaOrderPayload((MediaOrderMessageContent) messageContent);
                break;
            case IMAGE:
                // The image, sound, system, video, file and audio-file cases call mappers in this
                // package directly instead of going through a private helper.
                payload = ImagePayloadMapper.imagePayload((ImageContent) messageContent);
                break;
            case SOUND:
                payload = VoicePayloadMapper.voicePayload((SoundContent) messageContent);
                break;
            case LOCATION:
                payload = locationPayload((LocationContent) messageContent);
                break;
            case STICKER:
                payload = stickerPayload((StickerContent) messageContent);
                break;
            case PREDEFINED:
                payload = predefinedPayload((PredefinedContent) messageContent);
                break;
            case SYSTEM:
                payload = SystemPayloadMapper.systemPayload((SystemMessage) messageContent);
                break;
            case PERSONAL_CARD:
                payload = personalCardPayload((CardContent) messageContent);
                break;
            case GROUP_CARD:
                payload = groupCardPayload((GroupCardContent) messageContent);
                break;
            case VIDEO:
                payload = VideoPayloadMapper.videoPayload((VideoContent) messageContent);
                break;
            case FILE:
                payload = FilePayloadMapper.filePayload((FileContent) messageContent);
                break;
            case AUDIO_FILE:
                payload = AudioFilePayloadMapper.audioFilePayload((AudioFileContent) messageContent);
                break;
            case LINK:
                // Link content is encoded by AppInfoDelegate rather than by a codec or by a mapper
                // in this package.
                payload = AppInfoDelegate.toAppMessageMap((LinkContent) messageContent);
                break;
            case GIF:
                payload = gifPayload((GifContent) messageContent);
                break;
            case GIVE_RED_PACKET:
                payload = redPacketPayload((RedPacket) messageContent);
                break;
            case COLLECT_RED_PACKET:
                // The only branch that passes the chat type on, because encodeChat takes it as its
                // first argument next to the content.
                payload = redPacketCollectPayload(type, (CollectRedPacketContent) messageContent);
                break;
            case SHARE_INNER_GAME:
                payload = gameSharePayload((ShareGameContent) messageContent);
                break;
            case GROUP_ANNOUNCEMENT:
                payload = announcementPayload((GroupAnnouncementContent) messageContent);
                break;
            // Any content type without its own case ends here and yields JsonObjects.empty(), so
            // unsupported content still produces a payload object.
            default:
                payload = JsonObjects.empty();
                break;
        }
        return payload;
    }

    /**
     * Thin wrapper kept beside the codec-backed helpers; all the field mapping is done in
     * GifPayloadMapper.
     */
    private static JsonObject gifPayload(GifContent messageContent) {
        return GifPayloadMapper.gifPayload(messageContent);
    }

    private static JsonObject userCardPayload(BotUserCardContent messageContent) {
        return UserCardPayloadMapper.userCardPayload(messageContent);
    }

    /**
     * Text content is handed to RichMessageCodec.encode.
     */
    private static JsonObject textPayload(TextContent textContent) {
        return RichMessageCodec.encode(textContent);
    }

    private static JsonObject gameSharePayload(ShareGameContent content) {
        return ShareCardCodec.encode(content);
    }

    private static JsonObject announcementPayload(GroupAnnouncementContent messageContent) {
        return AttachmentCodec.encode(messageContent);
    }

    private static JsonObject locationPayload(LocationContent locationContent) {
        return LocationCodec.encode(locationContent);
    }

    private static JsonObject stickerPayload(StickerContent stickerContent) {
        return StickerMessageCodec.encode(stickerContent);
    }

    private static JsonObject predefinedPayload(PredefinedContent predefinedContent) {
        return MessageTypeCodec.encode(predefinedContent);
    }

    /**
     * Written fully qualified because the imported ShareCardCodec is the one used for
     * ShareGameContent; personal cards use this other class of the same name.
     */
    private static JsonObject personalCardPayload(CardContent cardContent) {
        return com.lanvevo.message.codec.card.ShareCardCodec.encode(cardContent);
    }

    /**
     * Group cards go through ChatMessageCodec.encode; the result is returned as the payload just
     * like the other encoders.
     */
    private static JsonObject groupCardPayload(GroupCardContent groupCardContent) {
        return ChatMessageCodec.encode(groupCardContent);
    }

    private static JsonObject redPacketPayload(RedPacket redPacketContent) {
        return ReplyCodec.encode(redPacketContent);
    }

    /**
     * Fully qualified because the imported ChatMessageCodec is the core one used for group cards;
     * this path calls encodeChat on a different class of the same simple name.
     */
    private static JsonObject redPacketCollectPayload(ChatType chatType, CollectRedPacketContent collectRedPacketContent) {
        return com.lanvevo.message.codec.chat.ChatMessageCodec.encodeChat(chatType, collectRedPacketContent);
    }

    /**
     * Media order content is encoded by FormCodec.
     */
    private static JsonObject mediaOrderPayload(MediaOrderMessageContent mediaOrderMessageContent) {
        return FormCodec.encode(mediaOrderMessageContent);
    }
}

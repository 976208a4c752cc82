/*
 * Turns ChatLabelRecords into preview MediaMessage objects for video, image and GIF content,
 * skipping every other content type. Each branch decodes the record content with its own codec and
 * pairs the result with the record's seq number, timestamp and original sender. A DecodeException
 * from one record is logged and that record is left out. The returned mutable list may be shorter
 * than the input and keeps input order.
 */
package com.lanvevo.f.b.convert.chat;

import com.google.common.base.Optional;
import com.lanvevo.chat.secret.data.chat.record.ChatLabelRecord;
import com.lanvevo.f.n.d.message.ImageMessage;
import com.lanvevo.f.n.d.message.MediaMessage;
import com.lanvevo.f.n.d.message.VideoMessage;
import com.lanvevo.message.codec.GifContentCodec;
import com.lanvevo.message.codec.ImageMessageCodec;
import com.alsara.corefeatures.chat.audio.message.AudioChatMessageCodec;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.lib.behind.client.parse.error.DecodeException;
import com.alsara.lib.behind.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class PreviewMessageMapper {

    public static List<MediaMessage> mapPreviews(final List<ChatLabelRecord> list) {

        final List<MediaMessage> contents = new ArrayList<>();
        for (final ChatLabelRecord record : list) {
            try {
                switch (ContentType.from(record.getContentType())) {
                case VIDEO:
                    contents.add(mapVideoMessage(record));
                    break;
                case IMAGE:
                    contents.add(mapImageMessage(record));
                    break;
                case GIF:
                    contents.add(mapGif(record));
                    break;
                default:
                    break;
                }
            } catch (final DecodeException e) {
                Logger.logError(e);
            }
        }

        return contents;
    }

    /**
     * Gifs are returned as ImageMessage, so callers cannot tell them apart by preview class.
     */
    private static MediaMessage mapGif(final ChatLabelRecord record) throws DecodeException {

        final GifContent content = GifContentCodec.decodeGif(record.getContent());
        final Optional<RichText> option = content.getInfo();
        // The caption is the text of the optional info, or null when no info is present.
        return new ImageMessage(content.getGifUrl(), record.getSeqNo(), record.getTimestamp(), record.getOriginalSender(),
                content.getDisplayUrl(), option.isPresent() ? option.get().getText() : null);
    }

    private static ImageMessage mapImageMessage(final ChatLabelRecord record) throws DecodeException {
        final ImageContent imageRecord = ImageMessageCodec.decode(record.getContent());
        final Optional<RichText> option = imageRecord.getInfo();
        // Unlike the GIF branch, the fifth argument comes from an Optional and becomes null when
        // absent.
        return new ImageMessage(imageRecord.getImageUrl(), record.getSeqNo(), record.getTimestamp(), record.getOriginalSender(),
                imageRecord.getUrl().orNull(), option.isPresent() ? option.get().getText() : null);
    }

    private static VideoMessage mapVideoMessage(final ChatLabelRecord record) throws DecodeException {

        final VideoContent videoContent = AudioChatMessageCodec.fromParams(record.getContent());
        // An absent size becomes -1 and an absent duration -1L, which intValue() narrows to int
        // -1; intValue() keeps only the low 32 bits of the long. The thumbnail URL is null when
        // absent.
        return new VideoMessage(videoContent.getVideoUrl(), record.getSeqNo(), record.getTimestamp(),
                record.getOriginalSender(), videoContent.getSize().or(-1),
                videoContent.getDuration().or(-1L).intValue(), videoContent.getCaption(),
                videoContent.getThumbnailUrl().orNull());
    }
}

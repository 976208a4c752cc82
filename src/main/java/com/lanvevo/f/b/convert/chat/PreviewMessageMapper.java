package com.lanvevo.f.b.convert.chat;

import com.google.common.base.Optional;
import com.lanvevo.core.data.chat.message.ImagePreview;
import com.lanvevo.core.data.chat.message.MediaPreview;
import com.lanvevo.core.data.chat.message.VideoPreview;
import com.lanvevo.message.codec.GifContentCodec;
import com.lanvevo.message.codec.ImageMessageCodec;
import com.alsara.corefeatures.chat.message.MessageRecord;
import com.alsara.corefeatures.chat.audio.message.AudioChatMessageCodec;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.corefeatures.model.media.caption.Caption;
import com.alsara.lib.behind.client.parse.error.DecodeException;
import com.alsara.lib.behind.client.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds media previews from stored message rows for video, image and gif types.
 */
public final class PreviewMessageMapper {

    public static List<MediaPreview> mapPreviews(final List<MessageRecord> list) {

        final List<MediaPreview> contents = new ArrayList<>();
        for (final MessageRecord record : list) {
            try {
                // Rows of any other content type are skipped without a log entry.
                switch (ContentType.from(record.getOwnerId())) {
                case VIDEO:
                    contents.add(mapVideoPreview(record));
                    break;
                case IMAGE:
                    contents.add(mapImagePreview(record));
                    break;
                case GIF:
                    contents.add(mapGif(record));
                    break;
                default:
                    break;
                }
            } catch (final DecodeException e) {
                Logger2.logError(e);
            }
        }

        return contents;
    }

    /**
     * Gifs are returned as ImagePreview, so callers cannot tell them apart by preview class.
     */
    private static MediaPreview mapGif(final MessageRecord record) throws DecodeException {

        final GifContent content = GifContentCodec.decodeGif(record.getLabel2());
        final Optional<Caption> option = content.getDescription();
        // A missing caption yields a null text, not an empty string.
        return new ImagePreview(content.getGifUrl(), record.getSequence(), record.getId(), record.getTimestamp(),
                option.isPresent() ? option.get().getText() : null, content.getDisplayUrl());
    }

    private static ImagePreview mapImagePreview(final MessageRecord record) throws DecodeException {
        final ImageContent imageRecord = ImageMessageCodec.decode(record.getLabel2());
        final Optional<Caption> option = imageRecord.getDescription();
        return new ImagePreview(imageRecord.getImageUrl(), record.getSequence(), record.getId(), record.getTimestamp(),
                option.isPresent() ? option.get().getText() : null, imageRecord.getKind());
    }

    private static VideoPreview mapVideoPreview(final MessageRecord record) throws DecodeException {

        final VideoContent videoContent = AudioChatMessageCodec.fromParams(record.getLabel2());
        // Absent duration and size become -1.
        return new VideoPreview(videoContent.getPreviewUrl(), record.getSequence(), record.getId(),
                record.getTimestamp(), videoContent.getDuration().or(-1L),
                videoContent.getSize().or(-1), videoContent.getKind());
    }
}

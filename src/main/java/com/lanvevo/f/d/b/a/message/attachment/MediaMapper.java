/*
 * Keeps only image and video messages and maps each to ImageDetails or VideoDetails, returning an
 * immutable list in input order. toOptionalEntity chooses the builder by message type and returns
 * absent for any other type, and toEntities drops those absent results. Both builders fill the
 * receiver with -1 when it is missing and take the content column from the base class's share-card
 * encoding.
 */
package com.lanvevo.f.d.b.a.message.attachment;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.core.util.OptionalIdUtil;
import com.alsara.corefeatures.model.chat.message.ImageMessage;
import com.alsara.corefeatures.model.chat.message.MediaMessage;
import com.alsara.corefeatures.model.chat.message.VideoMessage;
import com.alsara.corefeatures.summary.detail.ImageDetails;
import com.alsara.corefeatures.summary.detail.MediaDetails;
import com.alsara.corefeatures.summary.detail.VideoDetails;

import java.util.ArrayList;
import java.util.List;

public final class MediaMapper extends AttachmentMapperBase {
    /**
     * A list holding an image, a message of another type and a video gives two entries, the image
     * and then the video.
     */
    public static ImmutableList<MediaDetails> toEntities(List<MediaMessage> attachmentList) {
        List<MediaDetails> attachments = new ArrayList<>();
        for (MediaMessage attachment : attachmentList) {
            Optional<? extends MediaDetails> optional = toOptionalEntity(attachment);
            if (optional.isPresent()) {
                attachments.add(optional.get());
            }
        }

        return ImmutableList.copyOf(attachments);
    }

    private static Optional<? extends MediaDetails> toOptionalEntity(MediaMessage attachment) {
        Optional<? extends MediaDetails> optional;
        switch (attachment.getType()) {
            case IMAGE:
                // The cast assumes a message of type IMAGE is an ImageMessage, and VIDEO likewise
                // a VideoMessage. A mismatch throws ClassCastException.
                optional = Optional.of(MediaMapper.toImageEntity((ImageMessage) attachment));
                break;

            case VIDEO:
                optional = Optional.of(MediaMapper.toVideoEntity((VideoMessage) attachment));
                break;

            default:
                optional = Optional.absent();
        }

        return optional;
    }

    private static ImageDetails toImageEntity(ImageMessage attachment) {
        // The optional receiver record is reduced to an optional id, and its absence becomes -1 in
        // the row.
        Optional<Long> receiver = OptionalIdUtil.toOptionalId(attachment.getReceiver());
        String content = MediaMapper.toMediaInfo(attachment);
        // Unlike the other fallbacks, a missing image URL is passed on as null rather than a
        // default value.
        return new ImageDetails(attachment.getId(), attachment.getMediaName(), attachment.getSender().getId(),
                attachment.getSequence(), attachment.getTimestamp(), attachment.getLocalId(),
                receiver.or(-1L), content, attachment.getImageUrl().orNull(), attachment.getMediaPath(), attachment.getText());
    }

    private static VideoDetails toVideoEntity(VideoMessage attachment) {
        Optional<Long> receiver = OptionalIdUtil.toOptionalId(attachment.getReceiver());
        String content = MediaMapper.toMediaInfo(attachment);
        // The video row has the same leading columns as the image row, with duration and size
        // taking the image URL's place.
        return new VideoDetails(attachment.getId(), attachment.getMediaName(), attachment.getSender().getId(),
                attachment.getSequence(), attachment.getTimestamp(), attachment.getLocalId(),
                receiver.or(-1L), content, attachment.getDuration(), attachment.getSize(),
                attachment.getMediaPath(), attachment.getText());
    }
}

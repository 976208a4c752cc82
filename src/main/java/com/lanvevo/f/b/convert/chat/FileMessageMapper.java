package com.lanvevo.f.b.convert.chat;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.n.d.message.AudioMessage;
import com.alsara.corefeatures.chat.message.item.FileMessage;
import com.lanvevo.f.n.d.message.GeneralMessage;
import com.lanvevo.message.codec.FileContentCodec;
import com.alsara.corefeatures.chat.message.MessageRecord;
import com.alsara.corefeatures.chat.audio.message.MessageCodec;
import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.corefeatures.model.chat.content.FileContent;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.lib.behind.client.parse.error.DecodeException;
import com.alsara.lib.behind.client.util.Logger2;

import java.util.List;

/**
 * Decodes stored message rows into audio or document file messages.
 */
public final class FileMessageMapper {

    /**
     * A row that fails to map is logged and skipped rather than failing the batch, so the result
     * may be shorter than the input.
     */
    public static ImmutableList<FileMessage> mapFiles(final List<MessageRecord> records) {

        final ImmutableList.Builder<FileMessage> builder = new ImmutableList.Builder<>();
        for (final MessageRecord record : records) {
            try {
                builder.add(mapFile(record));
            } catch (final Exception e) {
                Logger2.logError(e);
            }
        }

        return builder.build();
    }

    private static FileMessage mapFile(final MessageRecord record) throws DecodeException {
        // The content type is derived from the owner id; every type other than AUDIO_FILE is
        // decoded as a general document.
        return ContentType.AUDIO_FILE == ContentType.from(record.getOwnerId()) ?  mapAudio(record) : mapDocument(record);
    }

    private static AudioMessage mapAudio(final MessageRecord record) throws DecodeException {

        final AudioFileContent fileContent = MessageCodec.decode(record.getLabel2());
        // Absent optionals become sentinels: duration and bitrate -1, transcript and file name an
        // empty string.
        return new AudioMessage(record.getId(), record.getSequence(), record.getTimestamp(), fileContent.getUrl(), fileContent.getDuration().or(-1L),
                fileContent.getFilePath(), fileContent.getTranscript().or(""), fileContent.getFileName().or(""),
                fileContent.getBitrate().or(-1), fileContent.getPlayedState());
    }

    private static GeneralMessage mapDocument(final MessageRecord record) throws DecodeException {

        final FileContent fileContent = FileContentCodec.decodeFile(record.getLabel2());
        // An absent size is stored as -1.
        return new GeneralMessage(record.getId(), record.getSequence(), record.getTimestamp(), fileContent.getPath(),
                fileContent.getSize().or(-1L), fileContent.getName(), fileContent.getDisplayUrl());
    }

}

/*
 * Decodes stored ChatLabelRecord content into display messages. Records whose content type maps to
 * AUDIO_FILE become AudioMessage, and all others become GeneralMessage. Seq number, timestamp and
 * original sender come from the record; URL, size, name and display URL come from the decoded
 * content.
 */
package com.lanvevo.f.b.convert.chat;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.n.d.message.AudioMessage;
import com.lanvevo.f.n.d.message.ChatMessage;
import com.lanvevo.f.n.d.message.GeneralMessage;
import com.lanvevo.message.codec.FileContentCodec;
import com.lanvevo.chat.secret.data.chat.record.ChatLabelRecord;
import com.alsara.corefeatures.chat.audio.message.MessageCodec;
import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.corefeatures.model.chat.content.FileContent;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.lib.behind.client.parse.error.DecodeException;
import com.alsara.lib.behind.client.util.Logger;

import java.util.List;

public final class FileMessageMapper {

    public static ImmutableList<ChatMessage> mapFiles(final List<ChatLabelRecord> records) {

        final ImmutableList.Builder<ChatMessage> builder = new ImmutableList.Builder<>();
        for (final ChatLabelRecord record : records) {
            // Any exception from one record, including DecodeException, is logged and that record
            // is skipped. The result can therefore be shorter than the input, and it keeps the
            // order of the records that decoded.
            try {
                builder.add(mapFile(record));
            } catch (final Exception e) {
                Logger.logError(e);
            }
        }

        return builder.build();
    }

    private static ChatMessage mapFile(final ChatLabelRecord record) throws DecodeException {
        // Every content type other than AUDIO_FILE is decoded as a general document.
        return ContentType.AUDIO_FILE == ContentType.from(record.getContentType()) ?  mapAudio(record) : mapDocument(record);
    }

    private static AudioMessage mapAudio(final ChatLabelRecord record) throws DecodeException {

        // Audio content is decoded with MessageCodec and documents with FileContentCodec. A
        // DecodeException from either propagates to mapFiles, which drops the record.
        final AudioFileContent fileContent = MessageCodec.decode(record.getContent());
        // Absent optionals become sentinels: size -1, transcript and file name an empty string.
        return new AudioMessage(record.getSeqNo(), record.getTimestamp(), record.getOriginalSender(), fileContent.getUrl(), fileContent.getSize().or(-1L),
                fileContent.getFilePath(), fileContent.getTranscript().or(""), fileContent.getFileName().or(""),
                fileContent.getDuration(), fileContent.getDisplayUrl());
    }

    private static GeneralMessage mapDocument(final ChatLabelRecord record) throws DecodeException {

        final FileContent fileContent = FileContentCodec.decodeFile(record.getContent());
        // As in the audio path, an absent size becomes -1. The name and display URL are passed on
        // as the decoded content returns them.
        return new GeneralMessage(record.getSeqNo(), record.getTimestamp(), record.getOriginalSender(), fileContent.getUrl(),
                fileContent.getSize().or(-1L), fileContent.getName(), fileContent.getDisplayUrl());
    }

}

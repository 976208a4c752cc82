/*
 * Converts an audio file message between a JSON bundle and AudioFileContent. Decoding reads
 * required strings, several optional values and the playback state. It builds the content from the
 * core fields, then applies transcript, duration and played status through chained setters.
 * Encoding writes the same groups back with ModelBuilder, using conditional puts for size and the
 * optional strings.
 */
package com.alsara.corefeatures.chat.audio.message;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class MessageCodec extends ModelReader {
    
    public static AudioFileContent decode(String bundle) throws BankJsonException {
        
        JsonObject j = parseJson(bundle);
        
        String url = getString(j, "url");
        String caption = getString(j, "");
        String path = getString(j, "");
        Optional<Long> bitrate = getOptionalLong(j, "");
        Optional<Integer> size = getOptionalInt(j, "");
        Optional<String> fileName = getOptionalString(j, "");
        Optional<String> thumbnail = getOptionalString(j, "atst");
        Optional<String> transcript = getOptionalString(j, "");
        // Duration is read with getIntLegacy, which takes the key before the object, unlike the
        // other getters here.
        int duration = getIntLegacy("", j);
        boolean played = getBoolean(j, "");
        boolean flagged = getBoolean(j, "");
        
        // Absent optional values reach the constructor as null through orNull.
        AudioFileContent content =
                new AudioFileContent(flagged, path, url,
                                     bitrate.orNull(),
                                     size.orNull(),
                                     fileName.orNull(),
                                     thumbnail.orNull(),
                                     caption);
        // The result of the setter chain is assigned back, so the object returned by the last
        // setter is what decode returns; a missing transcript becomes the empty string.
        content = content.setTranscript(transcript.or(""))
               .setPlaybackDuration(duration)
               .setPlayed(played);
        
        return content;
    }
    
    public static JsonObject encode(AudioFileContent content) {
        
        return new ModelBuilder()
                .put("url", content.getUrl())
                .put("", content.getCaption())
                .put("", content.getFilePath())
                .putLongIfPresent("", content.getSize())
                .putOptional("", content.getFileName())
                .putOptional("atst", content.getThumbnail())
                .put("", content.getBitrate())
                .putOptional("", content.getTranscript())
                .put("", content.getDuration())
                .put("", content.isPlayed())
                .put("", content.isFlagged())
                .getBundle();
    }
}

/*
 * Turns AudioFileContent into a JSON payload with one ModelBuilder chain. URL, caption, file name
 * and duration go through plain put, while size, transcript and thumbnail are added only through
 * the IfPresent variants.
 */
package com.lanvevo.f.o.a.c.g.a.d.payload;

import com.alsara.corefeatures.model.chat.content.AudioFileContent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class AudioFilePayloadMapper {

    public static JsonObject audioFilePayload(AudioFileContent audioFileContent) {
        ModelBuilder modelBuilder = new ModelBuilder()
                .put("url", audioFileContent.getUrl())
                .put("fid", audioFileContent.getCaption())
                .put("fn", audioFileContent.getFileName().orNull())
                .putLongIfPresent("siz", audioFileContent.getSize())
                .putStringIfPresent("tit", audioFileContent.getTranscript())
                .putStringIfPresent("atst", audioFileContent.getThumbnail())
                .put("dur", audioFileContent.getDuration());
        return modelBuilder.getBundle();
    }
}

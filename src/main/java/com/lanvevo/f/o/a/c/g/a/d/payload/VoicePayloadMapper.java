/*
 * Builds the voice payload from the sound content's path, caption and duration, all written
 * unconditionally, with duration under the full key name rather than "dur".
 */
package com.lanvevo.f.o.a.c.g.a.d.payload;

import com.alsara.corefeatures.model.chat.content.SoundContent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class VoicePayloadMapper {

    public static JsonObject voicePayload(SoundContent soundContent) {
        return new ModelBuilder()
                .put("url", soundContent.getPath())
                .put("fid", soundContent.getCaption())
                .put("duration", soundContent.getDuration())
                .getBundle();
    }
}

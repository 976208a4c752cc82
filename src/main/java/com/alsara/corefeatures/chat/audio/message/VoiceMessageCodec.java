/*
 * Converts a voice message between a JSON bundle and SoundContent. Decode reads url, caption,
 * duration, listened state and count, and a flag, and encode writes the matching getter values
 * back with ModelBuilder.
 */
package com.alsara.corefeatures.chat.audio.message;

import com.alsara.corefeatures.model.chat.content.SoundContent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class VoiceMessageCodec {
    
    public static SoundContent decode(String bundle) throws BankJsonException {
        
        JsonObject j = ModelReader.parseJson(bundle);
        
        String url = ModelReader.getString(j, "url");
        String caption = ModelReader.getString(j, "");
        
        int duration = ModelReader.getIntLegacy("duration", j);
        
        // Listened status is stored as a number and only 1 means played, so an absent key (read as
        // 0) and a value of 2 both give false.
        boolean played = ModelReader.getIntOr(j, "listened", 0) == 1;
        // A missing count reads as 0.
        int listenedCount = ModelReader.getIntOr(j, "listenedCount", 0);
        boolean flagged = ModelReader.getBoolean(j, "");
        
        SoundContent sound = new SoundContent(flagged, url, duration, listenedCount, played, caption);
        
        return sound;
    }
    
    public static JsonObject encode(SoundContent sound) {
        
        return new ModelBuilder()
                .put("url", sound.getPath())
                .put("", sound.getCaption())
                .put("duration", sound.getDuration())
                .put("listened", sound.isRead())
                .put("listenedCount", sound.getPlaybackPosition())
                .put("", sound.isFlagged())
                .getBundle();
    }
}

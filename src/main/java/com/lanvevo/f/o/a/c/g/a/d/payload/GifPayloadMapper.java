/*
 * Maps GifContent to a JSON payload in three stages on one ModelBuilder: fixed and optional fields
 * first, then the optional rich-text info with its entities, then optional dimensions taken from
 * the asset size.
 */
package com.lanvevo.f.o.a.c.g.a.d.payload;

import com.google.common.base.Optional;
import com.alsara.corefeatures.chat.audio.message.TextEntityCodec;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class GifPayloadMapper {

    public static JsonObject gifPayload(GifContent gifContent) {
        ModelBuilder modelBuilder = new ModelBuilder()
                .put("url", gifContent.getGifUrl())
                .put("fid", gifContent.getCaption())
                .putStringIfPresent("tburl", gifContent.getDisplayName())
                .putStringIfPresent("bpp", gifContent.getUrl());
        // When info is absent, neither "t" nor "entities" is written.
        Optional<RichText> richTextOptional = gifContent.getInfo();
        if (richTextOptional.isPresent()) {
            modelBuilder.put("t", richTextOptional.get().getText());
            // Entities are encoded only for a non-empty list, so text without entities yields "t"
            // alone and no empty entities array.
            if (!richTextOptional.get().getEntities().isEmpty()) {
                modelBuilder.put("entities", TextEntityCodec.encodeEntities(richTextOptional.get().getEntities()));
            }
        }
        // Width and height are written together or not at all, under the short "w" and "h" keys.
        Optional<Size> sizeOptional = gifContent.getAsset();
        if (sizeOptional.isPresent()) {
            modelBuilder.put("w", sizeOptional.get().getWidth());
            modelBuilder.put("h", sizeOptional.get().getHeight());
        }

        return modelBuilder.getBundle();
    }
}

/*
 * Maps ImageContent to a JSON payload in the same staged way as the GIF mapper, but with an
 * original flag, a "size" field and the long width and height keys.
 */
package com.lanvevo.f.o.a.c.g.a.d.payload;

import com.google.common.base.Optional;
import com.alsara.corefeatures.chat.audio.message.TextEntityCodec;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class ImagePayloadMapper {

    public static JsonObject imagePayload(ImageContent imageContent) {
        ModelBuilder modelBuilder = new ModelBuilder()
                .put("url", imageContent.getImageUrl())
                .put("fid", imageContent.getCaption())
                .putIfTrue("original", imageContent.isOriginal())
                .putLongIfPresent("size", imageContent.getSize())
                .putStringIfPresent("bpp", imageContent.getUrl());
        Optional<RichText> richTextOptional = imageContent.getInfo();
        if (richTextOptional.isPresent()) {
            modelBuilder.put("t", richTextOptional.get().getText());
            // Entities are encoded only when the list is non-empty, so rich text without entities
            // produces "t" alone.
            if (!richTextOptional.get().getEntities().isEmpty()) {
                modelBuilder.put("entities", TextEntityCodec.encodeEntities(richTextOptional.get().getEntities()));
            }
        }
        Optional<Size> sizeOptional = imageContent.getAsset();
        if (sizeOptional.isPresent()) {
            // Dimensions use the full "width" and "height" keys here, while the GIF and video
            // mappers use "w" and "h".
            modelBuilder.put("width", sizeOptional.get().getWidth());
            modelBuilder.put("height", sizeOptional.get().getHeight());
        }

        return modelBuilder.getBundle();
    }
}

/*
 * Builds the JSON payload for VideoContent, writing URL and caption directly, several optional
 * fields through conditional puts, and width and height from the Size that getTransferState
 * returns when present.
 */
package com.lanvevo.f.o.a.c.g.a.d.payload;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class VideoPayloadMapper {

    /**
     * Duration is written when known, and thumbnail, size and preview are optional;
     * dimensions use the short "w"/"h" keys.
     */
    public static JsonObject videoPayload(VideoContent messageContent) {
        ModelBuilder modelBuilder = new ModelBuilder()
                .put("url", messageContent.getVideoUrl())
                .put("fid", messageContent.getCaption())
                .putStringIfPresent("tburl", messageContent.getThumbnailUrl())
                .putIfPresent("siz", messageContent.getSize())
                .putLongIfPresent("dur", messageContent.getDuration())
                .putStringIfPresent("bpp", messageContent.getLocalPath());
        // Both dimensions come from this one Optional, so "w" and "h" are always written together
        // or both left out.
        Optional<Size> sizeOptional = messageContent.getTransferState();
        if (sizeOptional.isPresent()) {
            modelBuilder.put("w", sizeOptional.get().getWidth());
            modelBuilder.put("h", sizeOptional.get().getHeight());
        }
        return modelBuilder.getBundle();
    }
}

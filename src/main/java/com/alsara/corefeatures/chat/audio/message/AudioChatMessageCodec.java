/*
 * Converts a VideoContent to a flat JSON bundle and back: toParams writes each field under a short
 * key, and fromParams reads the same keys from a raw string. Both methods must agree on every key,
 * or that field comes back empty or fails to parse.
 */
package com.alsara.corefeatures.chat.audio.message;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.a.Size;

public final class AudioChatMessageCodec extends BundleHelper {

    public static JsonObject toParams(VideoContent videoContent) {
        // Optional values are written only when present, so tburl, siz, dur and bpp may be
        // missing. Keys pair with getters exactly as written here: siz holds getDuration and dur
        // holds getSize.
        ModelBuilder bb = new ModelBuilder().put("url", videoContent.getVideoUrl()).put("fid", videoContent.getCaption()).putStringIfPresent("tburl", videoContent.getThumbnailUrl()).putLongIfPresent("siz", videoContent.getDuration()).putIfPresent("dur", videoContent.getSize()).put("cnt", videoContent.getLength()).put("watched", videoContent.isViewed()).putStringIfPresent("bpp", videoContent.getLocalPath()).put("au", videoContent.isFlagged());
        // Width and height come from the transfer state and are written together or not at all.
        if (videoContent.getTransferState().isPresent()) {
            bb.put("w", videoContent.getTransferState().get().getWidth());
            bb.put("h", videoContent.getTransferState().get().getHeight());
        }
        return bb.getBundle();
    }

    public static VideoContent fromParams(String raw) throws BankJsonException {
        JsonObject jo = ModelFactory.parseBundle(raw);
        String url = getString(jo, "url");
        String fid = getString(jo, "fid");
        String thumb = getString(jo, "tburl");
        Optional<Long> duration = getOptionalLong(jo, "siz");
        Optional<Integer> size = getOptionalInt(jo, "dur");
        int length = getInt(jo, "cnt");
        boolean viewed = getBoolean(jo, "watched");
        String bppData = getString(jo, "bpp");
        boolean isAudio = getBoolean(jo, "au");
        // The stored au flag becomes the constructor's first argument, and an absent duration,
        // size or dimension reaches it as null through orNull.
        return new VideoContent(isAudio, length, url, thumb, duration.orNull(), size.orNull(), viewed, bppData, parseDimensions(jo).orNull(), fid);
    }

    private static Optional<Size> parseDimensions(JsonObject jo) {
        Optional<Size> result = Optional.absent();
        Optional<Integer> w = getOptionalInt(jo, "w");
        Optional<Integer> h = getOptionalInt(jo, "h");
        // A lone w or h gives no Size: {w:320} yields absent, while {w:320,h:240} yields
        // Size(320,240).
        if (w.isPresent() && h.isPresent()) {
            result = Optional.of(new Size(w.get().intValue(), h.get().intValue()));
        }
        return result;
    }
}

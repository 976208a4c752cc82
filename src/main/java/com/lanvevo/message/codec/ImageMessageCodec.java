/*
 * Converts image message content to and from a JSON bundle with short keys: decode parses a string
 * into an ImageContent, and encode writes one back. Both sides use the keys url, fid, tburl,
 * original, size, bpp, t, au, entities, width and height, so a key renamed on one side must be
 * renamed on the other. Optional values are written only when present, and on decode width and
 * height count only as a pair.
 */
package com.lanvevo.message.codec;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.chat.audio.message.TextEntityCodec;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelCodecBase;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.a.Size;

public final class ImageMessageCodec extends ModelCodecBase {

    public static ImageContent decode(String data) throws BankJsonException {
        JsonObject json = ModelFactory.parseBundle(data);

        String url = getString(json, "url");

        String localPath = getString(json, "fid");

        String thumbUrl = getString(json, "tburl");
        boolean original = getBoolean(json, "original");
        // The size is read as optional and becomes null when the key is absent, so the constructor
        // gets a null Long rather than zero.
        Long size = getOptionalLong(json, "size").orNull();
        String bpp = getString(json, "bpp");

        String description = getString(json, "t");
        boolean isFlagged = getBoolean(json, "au");

        Optional<Size> imageSize = parseImageSize(json);
        ImageContent ret;
        // Entity spans are decoded only when the key exists, and encode leaves that key out when
        // the span list is empty, so text without spans comes back through the single-argument
        // RichText constructor.
        if (json.has("entities")) {
            ImmutableList<RichText.Span> entities = TextEntityCodec.decodeEntities(getBundleArray(json, "entities"));
            ret = new ImageContent(isFlagged, url, thumbUrl, original, size, bpp,
                    new RichText(description, entities), imageSize.orNull(), localPath);
        } else {
            ret = new ImageContent(isFlagged, url, thumbUrl, original, size, bpp,
                    new RichText(description), imageSize.orNull(), localPath);
        }

        return ret;
    }

    public static JsonObject encode(ImageContent content) {
        ModelBuilder builder = new ModelBuilder()
                .put("url", content.getImageUrl())
                .put("fid", content.getCaption())

                .putStringIfPresent("tburl", content.getDisplayName())
                .put("original", content.isOriginal())
                .putLongIfPresent("size", content.getSize())
                .putStringIfPresent("bpp", content.getUrl())

                .put("au", content.isFlagged());

        // The text and its spans are written only when the info is present, and the spans are
        // skipped when empty so that decode takes its no-entities branch.
        if (content.getInfo().isPresent()) {
            builder.put("t", content.getInfo().get().getText());

            ImmutableList<RichText.Span> entities = content.getInfo().get().getEntities();
            if (!entities.isEmpty()) {
                builder.put("entities", TextEntityCodec.encodeEntities(entities));
            }
        }

        // Width and height are always written together, which matches parseImageSize, since it
        // needs both.
        if (content.getAsset().isPresent()) {
            builder.put("width", content.getAsset().get().getWidth());
            builder.put("height", content.getAsset().get().getHeight());
        }

        return builder.getBundle();
    }

    // The size is only known when both width and height are stored.
    private static Optional<Size> parseImageSize(JsonObject json) {
        // For example, width 640 with no height leaves the result absent, and decode then passes
        // null as the image size.
        Optional<Size> ret = Optional.absent();

        Optional<Integer> width = getOptionalInt(json, "width");
        Optional<Integer> height = getOptionalInt(json, "height");
        if (width.isPresent() && height.isPresent()) {
            ret = Optional.of(new Size(width.get(), height.get()));
        }

        return ret;
    }

}

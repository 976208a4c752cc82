package com.lanvevo.message.codec;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.codec.chat.bundle.message.content.TextEntitiesCodec;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelParser;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.a.Size;

public final class GifContentCodec extends ModelParser {
	/**
	 * Thumbnail and preview are written only when present, so these reads must tolerate missing
	 * keys.
	 */
	public static GifContent decodeGif(String jsonString) throws BankJsonException {
		JsonObject content = parse(jsonString);
		String url = getString(content, "url");
		String fileId = getString(content, "fid");
		String thumbnailUrl = getString(content, "tburl");
		String preview = getString(content, "bpp");
		boolean isAutoDownload = getBoolean(content, "au");
		// Caption and size may be missing, and each is passed on as null.
		RichText caption = parseCaption(content).orNull();
		Size size = parseSize(content).orNull();
		return new GifContent(isAutoDownload, url, thumbnailUrl, preview, caption, size, fileId);
	}

	public static JsonObject encodeGif(GifContent gif) {
		ModelBuilder builder = new ModelBuilder().put("url", gif.getGifUrl())
				.put("fid", gif.getFileId()).putIfPresent3("tburl", gif.getThumbnailUrl())
				.putIfPresent3("bpp", gif.getBase64Preview()).put("au", gif.isAutoDownload());
		Optional<RichText> caption = gif.getCaption();
		if (caption.isPresent()) {
			// Text and entities are stored flat at the top level, and the entity list is written
			// only when it is not empty.
			builder.putIfPresent2("t", caption.get().getText());
			ImmutableList<RichText.Entity> entities = caption.get().getEntities();
			if (!entities.isEmpty()) {
				builder.put("entities", TextEntitiesCodec.encode(entities));
			}
		}
		Optional<Size> size = gif.getSize();
		// Width and height are written together, so decoding restores the size only when both keys
		// exist.
		if (size.isPresent()) {
			builder.put("w", size.get().getWidth());
			builder.put("h", size.get().getHeight());
		}
		return builder.getBundle();
	}

	// Present only when both width and height are stored.
	private static Optional<Size> parseSize(JsonObject content) {
		Optional<Size> size = Optional.absent();
		Optional<Integer> width = getOptionalInt(content, "w");
		Optional<Integer> height = getOptionalInt(content, "h");
		return width.isPresent() && height.isPresent()
				? Optional.of(new Size(width.get().intValue(), height.get().intValue())) : size;
	}

	private static Optional<RichText> parseCaption(JsonObject content) {
		Optional<RichText> caption = Optional.absent();
		Optional<String> text = getOptionalString(content, "t");
		if (text.isPresent()) {
			ImmutableList<RichText.Entity> noEntities = ImmutableList.of();
			// A caption without "entities" gets an empty list, matching the encoder, which omits
			// an empty entity list.
			ImmutableList<RichText.Entity> entities = content.has("entities")
					? TextEntitiesCodec.decode(getArray(content, "entities")) : noEntities;
			caption = Optional.of(new RichText(text.get(), entities));
		}
		return caption;
	}
}

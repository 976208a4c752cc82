/*
 * Converts GifContent to and from JSON. The caption is split into its text under "t" and its spans
 * under "entities", and the size into "w" and "h". decodeGif rebuilds each only from the keys it
 * finds, through parseCaption and parseSize.
 */
package com.lanvevo.message.codec;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.chat.audio.message.TextEntityCodec;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelParser;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.a.Size;

public final class GifContentCodec extends ModelParser {
	/**
	 * Caption and size become null arguments when parseCaption or parseSize return absent.
	 */
	public static GifContent decodeGif(String jsonString) throws BankJsonException {
		JsonObject content = parse(jsonString);
		String url = getString(content, "url");
		String fileId = getString(content, "fid");
		String thumbnailUrl = getString(content, "tburl");
		String preview = getString(content, "bpp");
		boolean isAutoDownload = getBoolean(content, "au");
		RichText caption = parseCaption(content).orNull();
		Size size = parseSize(content).orNull();
		return new GifContent(isAutoDownload, url, thumbnailUrl, preview, caption, size, fileId);
	}

	public static JsonObject encodeGif(GifContent gif) {
		// "au" is written with plain put on every call, while caption and size keys are added only
		// when those Optionals are present.
		ModelBuilder builder = new ModelBuilder().put("url", gif.getGifUrl())
				.put("fid", gif.getCaption()).putStringIfPresent("tburl", gif.getDisplayName())
				.putStringIfPresent("bpp", gif.getUrl()).put("au", gif.isFlagged());
		Optional<RichText> caption = gif.getInfo();
		if (caption.isPresent()) {
			builder.put("t", caption.get().getText());
			ImmutableList<RichText.Span> entities = caption.get().getEntities();
			// An empty span list is left out, and parseCaption restores it as an empty list. A
			// caption "hi" with no spans writes only "t" and decodes back to "hi" with no spans.
			if (!entities.isEmpty()) {
				builder.put("entities", TextEntityCodec.encodeEntities(entities));
			}
		}
		Optional<Size> size = gif.getAsset();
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
			// Entities are read only when the key exists, so a caption written without spans
			// decodes with an empty list instead of failing. Without "t", any stored entities are
			// ignored.
			ImmutableList<RichText.Span> noEntities = ImmutableList.of();
			ImmutableList<RichText.Span> entities = content.has("entities")
					? TextEntityCodec.decodeEntities(getArray(content, "entities")) : noEntities;
			caption = Optional.of(new RichText(text.get(), entities));
		}
		return caption;
	}
}

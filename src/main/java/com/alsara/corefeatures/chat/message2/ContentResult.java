/*
 * Carries a coded result whose payload is a list of content entries plus a ContentType header.
 * Each entry bundles a key, label, text, optional image size, optional URL, a content kind and a
 * selected flag. The image is exposed as an Optional, but the URL is returned raw, so callers must
 * null-check it. ContentType maps integer values to constants and falls back to IMAGE_WITH_TEXT
 * when nothing matches.
 */
package com.alsara.corefeatures.chat.message2;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.datamodel.a.Size;

public final class ContentResult extends CodedError {

	private final ImmutableList<ContentEntry> entries;
	private final ContentType header;

	public ContentResult(String message, int code, ImmutableList<ContentEntry> entries, ContentType header) {
		super(message, code);
		this.entries = entries;
		this.header = header;
	}

	public ImmutableList<ContentEntry> getEntries() {
		return entries;
	}

	public ContentType getHeader() {
		return header;
	}

	public static final class ContentEntry {

		private final String key;
		
		private final String label;

		private final Size image;

		private final String url;
		
		private final String text;

		private final MessageContent type;

		private final boolean selected;

		/**
		 * imageOrNull and urlOrNull may be null. Every argument is stored as given, without
		 * checks.
		 */
		public ContentEntry(String key, String label, Size imageOrNull, String urlOrNull, String text, MessageContent type, boolean selected) {
			this.key = key;
			this.label = label;
			this.image = imageOrNull;
			this.url = urlOrNull;
			this.text = text;
			this.type = type;
			this.selected = selected;
		}

		public boolean isSelected() {
			return this.selected;
		}

		public MessageContent getType() {
			return type;
		}

		public String getText() {
			return this.text;
		}

		public Optional<Size> getImage() {
			return Optional.fromNullable(image);
		}

		public String getLabel() {
			return label;
		}

		public String getKey() {
			return key;
		}

		public String getUrl() {
			return this.url;
		}
	}

	public enum ContentType {

		IMAGE_WITH_TEXT(0), TEXT(1), IMAGE(2), REPLACE_IMAGE_WITH_TEXT(3);

		private final int value;

		private ContentType(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}

		/**
		 * Returns the first constant whose value matches, otherwise IMAGE_WITH_TEXT. For example,
		 * from(3) gives REPLACE_IMAGE_WITH_TEXT, while from(7) or from(-1) gives IMAGE_WITH_TEXT,
		 * so an unknown value cannot be told apart from a real 0.
		 */
		public static ContentType from(int value) {
			ContentType result = IMAGE_WITH_TEXT;
			for (ContentType It : ContentType.values()) {
				if (It.getValue() == value) {
					result = It;
					break;
				}
			}
			return result;
		}
	}

}

/*
 * A coded result carrying an immutable list of string key-value pairs, each held in a KeyValue
 * with no validation of either side.
 */
package com.alsara.corefeatures.chat.message2;

import com.google.common.collect.ImmutableList;

public final class NamedResult extends CodedError {

	private final ImmutableList<KeyValue> items;

	public NamedResult(String message, int code, ImmutableList<KeyValue> items) {
		super(message, code);
		this.items = items;
	}

	public ImmutableList<KeyValue> getItems() {
		return this.items;
	}

	/**
	 * Plain pair whose key and value are stored as given.
	 */
	public static final class KeyValue {

		private final String key;
		private final String value;

		public KeyValue(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}

		public String getKey() {
			return this.key;
		}
	}

}

package com.lanvevo.app;

import com.alsara.lib.behind.client.util.StringUtils;

public final class KeyValuePair {

	public KeyValuePair(final String key, final String value) {
		super();
		this.key = key;
		this.value = value;
	}

	private final String key;
	private final String value;

	public String getKey() {
		return key;
	}

	@Override
	public boolean equals(final Object obj) {
		// Both key and value may be null here, and hashCode treats a null field as zero.
		return obj instanceof KeyValuePair
				&& StringUtils.equalsCaseSensitiveNullSafe(getKey(), ((KeyValuePair) obj).getKey())
				&& StringUtils.equalsCaseSensitiveNullSafe(getValue(), ((KeyValuePair) obj).getValue());
	}

	@Override
	public int hashCode() {
		// Equal pairs get equal hashes, for example key "a" and value "b" give 31 times the hash
		// of "a" plus the hash of "b".
		return 31 * (key == null ? 0 : key.hashCode()) + (value == null ? 0 : value.hashCode());
	}

	public String getValue() {
		return value;
	}

}

package com.alsara.corefeatures.model.settings;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.lib.behind.client.datamodel.entity.DetailedItem;

/**
 * Ordering uses key alone, while equals and hashCode use time alone. So
 * ordering is not consistent with equals.
 */
public final class AccountKey extends DetailedItem implements Comparable<AccountKey> {

	private final String label;
	private final String extra;
	private final String key;
	private final AccountProfile.AccountType type;

	@Override
	public int compareTo(final AccountKey other) {
		return compareWith(other);
	}

	public AccountKey(final long time, final String avatar, final String fullName,
					  final String label, final String extra, final String key, final AccountProfile.AccountType type) {
		super(time, avatar, fullName);
		this.label = label;
		this.extra = extra;
		this.key = key;
		this.type = type;
	}

	/**
	 * A null key on either side throws NullPointerException.
	 */
	public int compareWith(final AccountKey other) {
		return getSortKey().compareTo(other.getSortKey());
	}

	public String getSortKey() {
		return key;
	}

	public AccountProfile.AccountType getType() {
		return type;
	}

	public Optional<String> getLabelOptional() {
		return Optional.fromNullable(Strings.emptyToNull(label));
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(time());
	}

	/**
	 * Two keys with the same time are equal even if their other fields differ, and their hash
	 * codes match.
	 */
	@Override
	public boolean equals(final Object obj) {
		boolean ret = true;
		if(obj != this){
			if(obj instanceof  AccountKey){
				final AccountKey itemFilter = (AccountKey) obj;
				if(time() != itemFilter.time()){
					ret = false;
				}
			}else{
				ret = false;
			}
		}

		return ret;
	}

}

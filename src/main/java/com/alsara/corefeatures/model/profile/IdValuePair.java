/*
 * Immutable pair of a long id and a string value, both fixed at construction.
 */
package com.alsara.corefeatures.model.profile;

public final class IdValuePair {

	public IdValuePair(final String v, final long i) {
		value = v;
		id = i;
	}
	
	public long getId() {
		return id;
	}


	public String getValue() {
		return value;
	}


	private final String value;
	private final long id;
	
}

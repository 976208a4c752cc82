/*
 * Lists report reasons with codes 1 to 6, read through getValue.
 */
package com.alsara.corefeatures.model.report;

public enum ReportReason {
	EROTIC(1), HARASSMENT(2), SPAM(3), SENSITIVE(4), SLANDER(5), ILLEGAL(6);


	public int getValue() {
		return value;
	}


	private final int value;


	private ReportReason(final int value) {
		this.value = value;
	}
}

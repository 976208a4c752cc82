/*
 * Root of the result hierarchy. It holds one immutable message, read through a final getter.
 */
package com.alsara.corefeatures.chat.message2;

public abstract class BaseError {

	private final String message;

	BaseError(String message) {
		this.message = message;
	}

	public final String getMessage() {
		return message;
	}
}

/*
 * Adds an immutable integer code to a message-only error, read through a final getter.
 */
package com.alsara.corefeatures.chat.message2;

public abstract class CodedError extends GenericError {

	private final int code;
	
	CodedError(String message, int code) {
		super(message);
		this.code = code;
	}

	public final int getCode() {
		return this.code;
	}
}

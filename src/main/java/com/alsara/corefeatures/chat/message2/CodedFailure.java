/*
 * Pairs a message with an integer code and extends the root error type directly.
 */
package com.alsara.corefeatures.chat.message2;

public final class CodedFailure extends BaseError {

	private final int code;

	public CodedFailure(int code, String message) {
		super(message);
		this.code = code;
	}
}

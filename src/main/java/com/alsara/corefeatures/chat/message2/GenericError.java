/*
 * Intermediate message-only level, extended by both CodedError and UnknownError.
 */
package com.alsara.corefeatures.chat.message2;

public abstract class GenericError extends BaseError {
	
	protected GenericError(String message) {
		super(message);
	}
}

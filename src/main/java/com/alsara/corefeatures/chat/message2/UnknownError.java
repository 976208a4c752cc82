/*
 * Concrete message-only error that, unlike the CodedError subclasses, has no code.
 */
package com.alsara.corefeatures.chat.message2;

public final class UnknownError extends GenericError {
	
	public UnknownError(String message) {
		super(message);
	}
	
}

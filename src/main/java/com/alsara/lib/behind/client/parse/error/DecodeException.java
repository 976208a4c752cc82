package com.alsara.lib.behind.client.parse.error;

/**
 * Thrown when a message's content cannot be decoded from its bundle text.
 */
public class DecodeException extends MessageFormatException {

    private static final long serialVersionUID = 1L;

    public DecodeException(final String message) {
        super(message);
    }

    public DecodeException(final Throwable cause) {
        super(cause);
    }
}

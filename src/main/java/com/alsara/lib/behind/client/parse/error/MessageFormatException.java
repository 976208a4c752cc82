package com.alsara.lib.behind.client.parse.error;

/**
 * Thrown when a message's stored or received text does not have the form it should.
 */
public class MessageFormatException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MessageFormatException(final String message) {
        super(message);
    }

    public MessageFormatException(final Throwable cause) {
        super(cause);
    }
}

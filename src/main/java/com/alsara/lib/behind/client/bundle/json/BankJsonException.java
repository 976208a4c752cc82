package com.alsara.lib.behind.client.bundle.json;

import com.alsara.lib.behind.client.parse.error.DecodeException;

/**
 * Thrown when a bundle (JSON) value is missing, of another type, or its text cannot be parsed.
 */
public class BankJsonException extends DecodeException {

    private static final long serialVersionUID = 1L;

    public BankJsonException(final String message) {
        super(message);
    }

    public BankJsonException(final Throwable cause) {
        super(cause);
    }
}

/*
 * Checked exception whose message reports the key string's length and the encrypted content;
 * calling length() means a null keyString throws NullPointerException.
 */
package com.lanvevo.core.exception;

public final class KeyLengthException extends Exception {

    public KeyLengthException(String keyString, String encrypted) {
        super("SECRET KEY LENGTH: " + keyString.length() +
                "\nENCRYPTED CONTENT: " + encrypted);
    }
}

package com.lanvevo.android.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The two directions of the app's text transformer (names, remarks and the wallet password go out
 * through toKey and come back through fromKey). The app's own cipher and its key are not in the
 * tree, so the text is carried as Base64 of its UTF-8 bytes: the two directions still give back
 * the text they were given. null passes through, and text that is not Base64 gives null.
 */
final class PhoneTextUtils {

    private PhoneTextUtils() {
    }

    static String toKey(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    static String fromKey(String key) {
        if (key == null) {
            return null;
        }
        try {
            return new String(Base64.decode(key, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

/*
 * Removes every code point at or above U+1F300 from a string, and treats null or empty input as
 * the empty string.
 */
package com.lanvevo.android.util;

import com.alsara.lib.behind.client.provider.StringResolver;
import com.alsara.lib.behind.client.util.StringUtils;

public class EmojiStripper implements StringResolver {

    @Override
    public String resolve(String object) {
        if (StringUtils.isEmpty(object)) {
            return "";
        } else {
            int i = 0;
            while (i < object.length()) {
                if (isEmoji(object.codePointAt(i))) {
                    int length = emojiLength(object.codePointAt(i));
                    if (length > 0) {
                        if (i > 0) {
                            object = object.substring(0, i) + object.substring(i + length, object.length());
                        } else {
                            object = object.substring(i + length, object.length());
                        }
                        // Stepping back one before the increment keeps i on the same index, which
                        // now holds the character after the removed pair; e.g. "a" + U+1F600 + "b"
                        // becomes "ab", with i staying at 1 to test "b".
                        i -= 1;
                    }
                }
                i += 1;
            }
        }
        return object;
    }

    private boolean isEmoji(int codePoint) {
        return codePoint >= 0x1f300;
    }

    private int emojiLength(int codePoint) {
        if (!Character.isValidCodePoint(codePoint)) {
            return 0;
        }
        return Character.charCount(codePoint);
    }
}

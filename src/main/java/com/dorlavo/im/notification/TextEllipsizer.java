/*
 * Shortens preview text to 35 characters plus an ellipsis. Before the ellipsis it drops an
 * unclosed '[' near the end, so the cut does not leave half of one.
 */
package com.dorlavo.im.notification;

import com.alsara.lib.behind.client.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class TextEllipsizer {

    private static String truncateToChars(String string, int length) {
        int byteLen = string.length();
        int codePointLen = string.codePointCount(0, byteLen);
        // Equal lengths mean there are no surrogate pairs, so a plain substring cuts by
        // characters.
        if (byteLen == codePointLen) {
            return string.substring(0, length);
        }

        int count = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Otherwise it walks the default-charset bytes as UTF-8. Bytes 128–191 are continuation
        // bytes and are always copied; every other byte starts a character and is counted.
        for (byte b : string.getBytes(Charset.defaultCharset())) {
            int i = b & 0xff;
            if (i >= 128 && i < 192) {
                baos.write(b);
                continue;
            }
            // The lead byte numbered length+1 stops the walk, so exactly length characters are
            // kept with their continuation bytes. With length 35, the 36th lead byte ends the
            // loop.
            if (count++ >= length) {
                break;
            }
            if (i >= 0 && i < 128) {
                baos.write(b);
            } else if (i >= 192 && i < 224) {
                baos.write(b);
            } else if (i >= 224 && i < 240) {
                baos.write(b);
            } else if (i >= 240 && i < 248) {
                baos.write(b);
            } else if (i >= 248 && i < 252) {
                baos.write(b);
            } else if (i >= 252) {
                baos.write(b);
            }
        }
        return new String(baos.toByteArray(), Charset.defaultCharset());
    }

    public static String ellipsize(String text) {
        // Text over 35 characters is cut to 35, trimmed, and given "…" (U+2026).
        if (text.length() > 35) {
            return trimBracketTail(truncateToChars(text, 35)) + "\u2026";
        }
        return text;
    }

    private static String trimBracketTail(String text) {
        String result;
        if (StringUtils.isEmpty((CharSequence) text)) {
            result = "";
        } else {
            int sb = text.lastIndexOf("[");
            int eb = text.lastIndexOf("]");
            // Cuts at the last '[' when no ']' follows it and it sits in the last three
            // characters, or the last six if the text ends with "…". For example, in a
            // 35-character text with '[' at index 32, 32 > 31, so 32 characters remain.
            if ((eb < 0 || eb < sb) &&
                sb > (text.endsWith("\u2026") ? text.length() - 7 : text.length() - 4)) {
                text = text.substring(0, sb);
            }
            result = text;
        }
        return result;
    }
}

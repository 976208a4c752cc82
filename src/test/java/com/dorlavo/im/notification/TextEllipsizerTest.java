package com.dorlavo.im.notification;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A notification's message text is cut to 35 characters with an ellipsis, without leaving half
 * an emoticon tag such as "[smile]" at its end.
 */
public class TextEllipsizerTest {

    private static String repeat(char c, int n) {
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void shortTextIsShownWhole() {
        final String text = repeat('a', 35);
        assertEquals(text, TextEllipsizer.ellipsize(text));
    }

    @Test
    public void longTextIsCutTo35CharactersAndEllipsized() {
        assertEquals(repeat('a', 35) + "\u2026", TextEllipsizer.ellipsize(repeat('a', 40)));
    }

    @Test
    public void halfEmoticonTagAtTheCutIsDropped() {
        assertEquals(repeat('a', 33) + "\u2026", TextEllipsizer.ellipsize(repeat('a', 33) + "[smile] and more"));
    }

    @Test
    public void closedTagOrBracketFarFromTheCutIsKept() {
        assertEquals(repeat('a', 30) + "[ok]b\u2026", TextEllipsizer.ellipsize(repeat('a', 30) + "[ok]bbbbbb"));
        assertEquals(repeat('a', 20) + "[" + repeat('b', 14) + "\u2026",
                TextEllipsizer.ellipsize(repeat('a', 20) + "[" + repeat('b', 20)));
    }
}

/*
 * Formats text in three fixed steps: strip apostrophes, spaces and '@', run the result through the
 * ServiceLocator's resolver, then put a single space between each pair of characters. If the
 * resolver leaves it unchanged, "a b@c" becomes "abc" and then "a b c".
 */
package com.alsara.corefeatures.util;

import com.alsara.lib.behind.client.provider.ServiceLocator;

public final class TextFormatter
{
    public static String format(String text)
    {
        // A null text fails at the first replaceAll, because stripMarks does not check for null.
        String _text = stripMarks(text);
        _text = transform(_text);
        _text = spaceChars(_text);
        return _text;
    }

    private static String transform(String text)
    {
        return ServiceLocator.getInstance().getResolver().resolve(text);
    }

    private static String stripMarks(String text)
    {
        String _text;

        _text = text.replaceAll("\'", "");
        _text = _text.replaceAll(" ", "");
        _text = _text.replaceAll("@", "");

        return _text;
    }

    private static String spaceChars(String text)
    {
        char[] chars;
        StringBuilder sb;

        chars = text.toCharArray();
        sb = new StringBuilder();
        for (char c : chars)
        {
            sb.append(c).append(" ");
        }
        // The trim removes the space added after the last character, and it also strips any
        // leading or trailing whitespace that the resolver returned.
        text = sb.toString().trim();

        return text;
    }
}

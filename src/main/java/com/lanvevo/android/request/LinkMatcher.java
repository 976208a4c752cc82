package com.lanvevo.android.request;

import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * Finds web links in message text with the platform's URL pattern, as the other link scanners do.
 */
public final class LinkMatcher {

    private LinkMatcher() {
    }

    public static Matcher matcher(String text) {
        return Patterns.WEB_URL.matcher(text);
    }

    /**
     * The pattern also takes non-ASCII letters into a host, so text written straight before a link
     * (as in "见www.a.com") is caught with it; the link starts at the first ASCII character.
     */
    public static int getLeadingOffset(String link) {
        int offset = 0;
        while (offset < link.length() && link.charAt(offset) > 0x7F) {
            offset++;
        }
        return offset;
    }

    /** A match without any ASCII letter (nothing left after the cut, or bare digits) gets no link. */
    public static boolean isFiltered(String link) {
        for (int i = 0; i < link.length(); i++) {
            char c = link.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                return false;
            }
        }
        return true;
    }
}

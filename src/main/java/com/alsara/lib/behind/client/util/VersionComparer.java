/*
 * Compares version strings as plain text after right-aligning each dot-separated segment in a
 * four-character field, so segments of up to four characters compare by length before content. For
 * example, "1.10" becomes "   1  10" and "1.9" becomes "   1   9", so 1.10 ranks higher. A version
 * with fewer segments yields a shorter string, so "1" ranks below "1.0".
 */
package com.alsara.lib.behind.client.util;

import java.util.regex.Pattern;

/**
 * Compares dotted versions by left-padding each segment to a fixed width.
 */
public final class VersionComparer {

    public static int compareVersions(String version1, String version2) {
        String pv1 = normalizeVersion(version1);
        String pv2 = normalizeVersion(version2);
        return pv1.compareTo(pv2);
    }

    private static String normalizeVersion(String version) {
        return padSegments(version, ".", 4);
    }

    private static String padSegments(String version, String separator, int segmentLength) {

        // LITERAL makes the split happen on an actual dot rather than on any character.
        Pattern splitter = Pattern.compile(separator, Pattern.LITERAL);

        StringBuilder sb = new StringBuilder();

        for (String segment : splitter.split(version)) {
            // %4s pads on the left with spaces and does not truncate longer segments.
            sb.append(String.format("%" + segmentLength + "s", segment));
        }
        return sb.toString();
    }


}

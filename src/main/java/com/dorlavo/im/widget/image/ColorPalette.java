/*
 * Maps a string to one of nine fixed pairs of int colors, which RoundImageRenderer uses as the two
 * ends of a text avatar's background gradient. The string's char codes are summed, and the sum
 * modulo the table size picks the key, so equal strings always get the same pair.
 */
package com.dorlavo.im.widget.image;

import java.util.HashMap;

public class ColorPalette {

    private  static class SingletonHolder {
        private static final ColorPalette instance = new ColorPalette();
    }

    public static ColorPalette getInstance() {
        return  SingletonHolder.instance;
    }

    /**
     * Static, so every construction writes the same nine keys, 0 to 8, into one shared map.
     */
    private  static HashMap<Integer,ColorPair> palettes = new HashMap<Integer,ColorPair>();

    public ColorPalette() {
        palettes.put(0,new ColorPair(0xFFFFE689,0xFFF87729));
        palettes.put(1,new ColorPair(0xFFFFAF93,0xFFFF4D74));
        palettes.put(2,new ColorPair(0xFF99BFFF,0xFF7F71FF));
        palettes.put(3,new ColorPair(0xFFABFBFF,0xFF0C98FF));
        palettes.put(4,new ColorPair(0xFFCFA3FF,0xFF9270FF));
        palettes.put(5,new ColorPair(0xFFFC99F7,0xFFC533B6));
        palettes.put(6,new ColorPair(0xFFFFBEEF,0xFFFF58D9));
        palettes.put(7,new ColorPair(0xFFFFF4A5,0xFFFAC02C));
        palettes.put(8,new ColorPair(0xFF4FD48A,0xFF09A556));
    }

    public ColorPair getPalette(String name) {
        int index = indexFor(name);
        return palettes.get(index);
    }

    private int indexFor(String name) {
        // Example: "ab" sums to 97 + 98 = 195, and 195 % 9 = 6, which selects key 6. An empty name
        // sums to 0 and gets key 0.
        return sumChars(name) % palettes.size();
    }

    private int sumChars(String name) {
        int sum = 0;
        char[] nameChars = name.toCharArray();
        for (char c : nameChars) {
            sum += (int)c;
        }
        return sum;
    }

    public class ColorPair {
        private final int firstColor;

        public int getFirstColor() {
            return firstColor;
        }

        public int getSecondColor() {
            return secondColor;
        }

        private final int secondColor;

        public ColorPair(int firstColor, int secondColor) {
            this.firstColor = firstColor;
            this.secondColor = secondColor;
        }
    }
}

/*
 * Mutable emoji entry whose getCode builds a key from its type: fixed strings for types 1, 2 and
 * 4, type plus value for 3, and type plus -999 otherwise.
 */
package com.dorlavo.im.chat.emoji.model;

public class EmojiItem {

    public String text;
    public int type;
    public long value = -1;
    public int status = -1;
    public int position;
    /** The icon of an emoji of the app's set (EmojiRegistry.findEmoji). */
    public int drawableResId;

    static final Integer UNKNOWN_CODE = -999;

    public static String getPrimaryCode() {
        return "1e1";
    }

    private String getSecondaryCode() {
        return "2e2";
    }

    private String getTertiaryCode() {
        return "4e3";
    }

    public String getCode() {
        String code;

        switch (type) {
            case 1:
                code = getPrimaryCode();
                break;
            case 2:
                code = getSecondaryCode();
                break;
            case 3:
                // For example, type 3 with value 42 gives "342", and a value left at its default
                // -1 gives "3-1".
                code = type + String.valueOf(value);
                break;
            case 4:
                code = getTertiaryCode();
                break;
            default:
                // The Integer concatenates as its number, so type 7 gives "7-999".
                code = "" + type + UNKNOWN_CODE;
                break;
        }
        return code;
    }


}

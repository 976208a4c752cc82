package com.dorlavo.im.utils;

import android.widget.EditText;

import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chat.emoji2.EmojiInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Code point helpers for text with emoji, and turning the emoji in an EditText into image spans.
 */
public final class CharacterUtil {

    /*
     * The app's own emoji set (names, tags, codes and their images) is not in the tree, so these
     * tables hold no entries and emoji stay plain text.
     */
    /** Emoji names in panel order. */
    public static final String[] emojiNames = new String[0];
    /** Name to the label shown under it. */
    public static final Map<String, String> emojiLabels = new HashMap<>();
    /** Name to emoji code. */
    public static final Map<String, String> nameToCode = new HashMap<>();
    /** Emoji code to its info. */
    public static final Map<String, EmojiInfo> codeToEmoji = new HashMap<>();
    /** Name (as the panel lists it) to its info. */
    public static final Map<String, EmojiInfo> emojiMap = new HashMap<>();
    /** Bracketed tag, such as "[smile]", to its info. */
    public static final Map<String, EmojiInfo> tagEmojis = new HashMap<>();

    private CharacterUtil() {
    }

    /** True for the code points drawn as emoji. */
    public static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0x3030 && codePoint <= 0x303D)
                || codePoint == 0x00A9 || codePoint == 0x00AE || codePoint == 0x2122
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D;
    }

    public static boolean isSupplementary(int codePoint) {
        return Character.isSupplementaryCodePoint(codePoint);
    }

    /** Number of chars the code point takes: 2 for a surrogate pair, else 1. */
    public static int charCount(int codePoint) {
        return Character.charCount(codePoint);
    }

    /** Chars the emoji takes, 0 when the code point is not an emoji. */
    public static int getEmojiCharCount(int codePoint) {
        return isEmoji(codePoint) ? charCount(codePoint) : 0;
    }

    /**
     * Replaces the emoji in the EditText's text, in place, with image spans sized to its font.
     */
    public static void applyEmojiSpans(EditText editText, boolean alignment) {
        AvatarLoader.replaceEmoji(editText.getEditableText(), editText.getPaint().getFontMetricsInt(),
                (int) editText.getTextSize(), alignment);
    }

    public static void configureEditText(EditText editText, boolean alignment) {
        applyEmojiSpans(editText, alignment);
    }
}

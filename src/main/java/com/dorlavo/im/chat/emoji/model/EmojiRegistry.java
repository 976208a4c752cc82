package com.dorlavo.im.chat.emoji.model;

import com.dorlavo.im.chat.emoji2.EmojiInfo;
import com.dorlavo.im.utils.CharacterUtil;

/**
 * Finds the icon of an emoji of the app's set by its text, in CharacterUtil.codeToEmoji.
 */
public final class EmojiRegistry {

    private EmojiRegistry() {
    }

    /** The emoji with its icon, null when the text is no emoji of the set. */
    public static EmojiItem findEmoji(String text) {
        EmojiInfo info = CharacterUtil.codeToEmoji.get(text);
        if (info == null) {
            return null;
        }
        EmojiItem item = new EmojiItem();
        item.text = text;
        item.drawableResId = info.resId;
        return item;
    }
}

package com.dorlavo.im.chat.widget.text;

import android.widget.TextView;

import com.dorlavo.im.chat.emoji2.AvatarLoader;

/** Shows a contact or group name in a list row, its emoji drawn as images. */
public final class NameTextBinder {

    private NameTextBinder() {
    }

    public static void bindName(CharSequence name, TextView nameText) {
        AvatarLoader.setEmojiText(name, nameText);
    }
}

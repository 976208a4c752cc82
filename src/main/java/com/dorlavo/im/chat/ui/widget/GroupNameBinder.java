package com.dorlavo.im.chat.ui.widget;

import android.widget.TextView;

import com.dorlavo.im.chat.emoji2.AvatarLoader;

/** Shows a group name in a search row, its emoji drawn as images. */
public final class GroupNameBinder {

    private GroupNameBinder() {
    }

    public static void show(CharSequence groupName, TextView titleView) {
        AvatarLoader.setEmojiText(groupName, titleView);
    }
}

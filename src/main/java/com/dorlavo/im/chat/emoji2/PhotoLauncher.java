package com.dorlavo.im.chat.emoji2;

import java.util.HashMap;
import java.util.Map;

/**
 * The emoji that are one char, and those packed from several chars (a surrogate pair, a keycap or
 * a flag, high char first, 16 bits each). The app's emoji images are not in the tree, so both
 * tables are empty and AvatarLoader leaves such text as it is.
 */
final class PhotoLauncher {
	static final char[] singleEmojiChars = new char[0];
	static final Map<Long, EmojiInfo> packedEmojis = new HashMap<>();

	private PhotoLauncher() {
	}
}

/*
 * Holds one emoji's lookup data: an int drawable id or a string code, plus a size and an enlarged
 * flag.
 */
package com.dorlavo.im.chat.emoji2;

public class EmojiInfo {
	public String name;
	public String code;
	public int resId;
	public final int size;
	public final boolean enlarged;

	public EmojiInfo(int resId, int size, boolean enlarged) {
		this.resId = resId;
		this.size = size;
		this.enlarged = enlarged;
	}

	public EmojiInfo(String resId, int size, boolean enlarged) {
		// The string constructor stores its argument in code and leaves resId 0.
		this.code = resId;
		this.size = size;
		this.enlarged = enlarged;
	}
}

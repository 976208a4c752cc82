/*
 * Immutable pairing of a name and a Size, set once in the constructor and read through the
 * getters.
 */
package com.dorlavo.im.chat.emoji.model;

import com.alsara.lib.behind.client.datamodel.a.Size;

public final class EmojiSource {

	private String name;

	private Size size;

	public EmojiSource(String name, Size size) {
		super();
		this.name = name;
		this.size = size;
	}
	
	public String getName() {
		return name;
	}

	public Size getSize() {
		return size;
	}

}

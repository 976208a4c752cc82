package com.dorlavo.im.chat.emoji.model;

import com.alsara.lib.behind.client.datamodel.a.Size;

/**
 * Immutable pairing of a name with a Size.
 */
public final class EmojiSource {

	private String name;

	private Size source;

	public EmojiSource(String name, Size source) {
		super();
		this.name = name;
		this.source = source;
	}
	
	public String getName() {
		return name;
	}

	public Size getSource() {
		return source;
	}

}

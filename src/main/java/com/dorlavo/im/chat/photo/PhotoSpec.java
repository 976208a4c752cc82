/*
 * Holds a width, height and enabled flag, each set only by the constructor.
 */
package com.dorlavo.im.chat.photo;

public class PhotoSpec {

	private int width;
	private int height;
	private boolean enabled;


	public PhotoSpec(int width, int height, boolean enabled) {
		this.width = width;
		this.enabled = enabled;
		this.height = height;
	}
}

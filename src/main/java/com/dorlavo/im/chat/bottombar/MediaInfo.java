/*
 * Mutable holder for one media item's pixel width and height, its file path and its thumbnail
 * reference, exposed through plain getters and setters.
 */
package com.dorlavo.im.chat.bottombar;

public class MediaInfo {

	private int width;

	private int height;

	private String path;

	private String thumbnail;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}

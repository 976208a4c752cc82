/*
 * Describes one list section whose label and position are fixed at construction, while count stays
 * zero until setCount.
 */
package com.dorlavo.im.chat.recent;

public class ListSection {
	private String label;
	private int count;
	private int position;

	public ListSection(String label, int position) {
		this.position = position;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPosition() {
		return position;
	}
}

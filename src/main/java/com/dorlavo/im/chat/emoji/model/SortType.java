/*
 * Three named sort orders; the constants carry no fields or methods.
 */
package com.dorlavo.im.chat.emoji.model;

public enum SortType {
	NORMAL,
	ORDER,
	KEY,
}

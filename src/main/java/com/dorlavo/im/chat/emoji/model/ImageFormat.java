package com.dorlavo.im.chat.emoji.model;

public enum ImageFormat {
	/** 普通的png图 **/
	PNG,
	/** gif动图 **/
	GIF,
	/** 自定义 **/
	CUSTOM,
}

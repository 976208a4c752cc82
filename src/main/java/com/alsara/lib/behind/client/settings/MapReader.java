/*
 * Static readers over a string map that delegate to MapUtils, with -1 as the default for numbers.
 */
package com.alsara.lib.behind.client.settings;

import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.util.MapUtils;

import java.util.Map;

public final class MapReader {

	/**
	 * True only when the value reads as 1; any other number, including the -1 default, gives
	 * false.
	 */
	public static boolean getFlag(Map<String, String> raw, String key) {
		return 1 == getInt(raw, key);
	}

	public static int getInt(Map<String, String> raw, String key) {
		return MapUtils.getInt(raw, key, -1);
	}

	public static long getLong(Map<String, String> raw, String key) {
		return MapUtils.getLong(raw, key, -1L);
	}

	public static String getString(Map<String, String> raw, String key) {
		return MapUtils.getString(raw, key);
	}

	/**
	 * Passes straight to UrlHelper.decode.
	 */
	public static String decode(String s) {
		return UrlHelper.decode(s);
	}

}

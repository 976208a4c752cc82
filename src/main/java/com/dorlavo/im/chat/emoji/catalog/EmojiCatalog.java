/*
 * Lazily created singleton that gathers emoji items and packages from up to three sources into one
 * EmojiData. setEnabled decides whether later load calls also include the custom and GIF sources.
 */
package com.dorlavo.im.chat.emoji.catalog;

import com.dorlavo.im.chat.emoji.source.CustomEmojiSource;
import com.dorlavo.im.chat.emoji.source.DefaultEmojiSource;
import com.dorlavo.im.chat.emoji.source.GifEmojiSource;
import com.dorlavo.im.chat.emoji.model.EmojiData;
import com.dorlavo.im.chat.emoji.model.EmojiItem;
import com.dorlavo.im.chat.emoji.model.EmojiPackage;

import java.util.ArrayList;

public class EmojiCatalog {
	
	private boolean enabled = true;

	private EmojiCatalog() {
	}
	
	public static EmojiCatalog getInstance() {
		return InstanceHolder.instance;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Each call builds new lists. The default source always fills them first, then the custom and
	 * GIF sources when enabled, so their sections follow in that order.
	 */
	public EmojiData load() {
		ArrayList<EmojiItem> items = new ArrayList<EmojiItem>();
		ArrayList<EmojiPackage> packages = new ArrayList<EmojiPackage>();

		DefaultEmojiSource.getInstance().loadSections(items, packages, true);
		if (enabled) {
			// 启用时才加载其余两个表情来源
			CustomEmojiSource.getInstance().loadSections(items, packages, true);
			GifEmojiSource.getInstance().loadSections(items, packages, true);
		}
		EmojiData data = new EmojiData();
		data.items = items;
		data.packages = packages;
		return data;
	}
	
	/**
	 * Holder idiom: the JVM creates the instance on the first getInstance call, and class
	 * initialization makes that creation thread-safe.
	 */
	private static class InstanceHolder {
		private static final EmojiCatalog instance = new EmojiCatalog();
	}

}

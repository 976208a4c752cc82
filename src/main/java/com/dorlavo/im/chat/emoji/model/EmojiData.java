/*
 * Plain holder for the item and package lists that EmojiCatalog.load fills.
 */
package com.dorlavo.im.chat.emoji.model;

import java.util.List;

public class EmojiData {

    public List<EmojiItem> items;

    public List<EmojiPackage> packages;
}

/*
 * A process-wide cache of text bounds: one lazily created instance holds a list of TextBounds
 * entries and a key string, and callers look up a Rect by an exact text match.
 */
package com.dorlavo.im.chat.talkmodule;

import android.graphics.Rect;

import com.dorlavo.im.chat.TextBounds;

import java.util.ArrayList;
import java.util.List;

public final class RectCache {
    private static RectCache instance;

    /**
     * The instance is created on the first call, with no locking, and later calls return the same
     * instance.
     */
    public static RectCache getInstance() {
        if (instance == null) {
            instance = new RectCache();
        }
        return instance;
    }

    private List<TextBounds> items = new ArrayList<>();
    private String key;

    public void clearItems() {
        items.clear();
    }

    /**
     * Clears the list and then copies in the given elements; a null argument throws from addAll
     * after the cache has already been cleared.
     */
    public void replaceItems(List<TextBounds> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns the bounds of the first entry whose text equals textId, or null if none matches; an
     * entry with null text throws here.
     */
    public Rect findRect(String textId) {
        Rect rect = null;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getText().equals(textId)) {
                rect = items.get(i).getBounds();
                break;
            }
        }
        return rect;
    }

    /**
     * Unlike findRect, the comparison is called on textId, so entries with null text are skipped
     * but a null textId throws; a miss returns a new empty Rect instead of null.
     */
    public Rect findRectOrEmpty(String textId) {
        for (int i = 0; i < items.size(); i++) {
            if (textId.equals(items.get(i).getText())) {
                return items.get(i).getBounds();
            }
        }
        return new Rect();
    }

    /**
     * Returns the internal list itself, so changes made by the caller change the cache.
     */
    public List<TextBounds> getItems() {
        return items;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

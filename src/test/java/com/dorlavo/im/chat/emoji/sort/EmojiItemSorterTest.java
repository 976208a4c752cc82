/*
 * Checks EmojiItemSorter.sortItems, which reorders a pack of MediaItems by a usage map whose keys
 * join an item's type and id and whose values are counts held as strings. The helpers build a pack
 * of "gif" items with ids 1 to n, so pack order equals id order. Each result is rendered as its
 * ids joined by spaces, so one string comparison checks the whole order.
 */
package com.dorlavo.im.chat.emoji.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alsara.corefeatures.model.media.MediaItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An emotion pack's stickers are shown most used first (usage counts keyed by type and id); the
 * unused ones follow in their pack order.
 */
public class EmojiItemSorterTest {

    private static MediaItem item(final String type, final long id) {
        // Only type, id and media id carry values; the file and thumbnail getters return null.
        return new MediaItem() {
            public String getType() { return type; }
            public long getId() { return id; }
            // Same text as a usage key: type "gif" and id 2 give "gif2".
            public String getMediaId() { return type + id; }
            public String getBaseDir() { return null; }
            public String getFileDir() { return null; }
            public String getFileName() { return null; }
            public String getThumbDir() { return null; }
            public String getThumbName() { return null; }
        };
    }

    private static List<MediaItem> pack(int count) {
        final List<MediaItem> items = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            items.add(item("gif", i));
        }
        return items;
    }

    private static String order(List<MediaItem> items) {
        final StringBuilder sb = new StringBuilder();
        for (MediaItem item : items) {
            sb.append(item.getId()).append(' ');
        }
        // trim drops the space after the last id.
        return sb.toString().trim();
    }

    @Test
    public void usedStickersComeFirstByUsageThenTheRestInPackOrder() {
        final Map<Object, Object> usage = new HashMap<>();
        usage.put("gif2", "3");
        usage.put("gif4", "10");
        usage.put("gif5", "1");
        usage.put("gif7", "7");
        usage.put("gif8", "5");

        // Counts 10, 7, 5, 3 and 1 belong to ids 4, 7, 8, 2 and 5, giving that order. Ids 1, 3 and
        // 6 have no count and follow in pack order.
        assertEquals("4 7 8 2 5 1 3 6", order(EmojiItemSorter.getInstance().sortItems(pack(8), usage)));
    }

    @Test
    public void usageOfOtherTypesOrNoUsageKeepsPackOrder() {
        final Map<Object, Object> usage = new HashMap<>();
        // Keyed by type "png", so it matches none of the "gif" items.
        usage.put("png2", "9");

        assertEquals("1 2 3", order(EmojiItemSorter.getInstance().sortItems(pack(3), usage)));
        assertEquals("1 2 3", order(EmojiItemSorter.getInstance().sortItems(pack(3), null)));
        // A null pack gives null, not an empty list.
        assertNull(EmojiItemSorter.getInstance().sortItems(null, usage));
    }
}

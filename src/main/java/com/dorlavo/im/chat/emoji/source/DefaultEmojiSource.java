/*
 * Builds the built-in emoji section and its PNG page from CharacterUtil.emojiNames. When the
 * caller sets hasCache, the names may first be reordered by UsedRecordsCache. The order used is
 * kept in cachedNames on the singleton and reused by later builds until clearCache resets it.
 */
package com.dorlavo.im.chat.emoji.source;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji.catalog.UsedRecordsCache;
import com.dorlavo.im.chat.emoji.model.EmojiItem;
import com.dorlavo.im.chat.emoji.model.EmojiPackage;
import com.dorlavo.im.chat.emoji.model.ImageFormat;
import com.dorlavo.im.utils.CharacterUtil;

import java.util.ArrayList;
import java.util.List;

public class DefaultEmojiSource {

    /**
     * Name order of the last build. It is null before the first build and after clearCache.
     */
    private String[] cachedNames;

    private static class InstanceHolder {
        public static final DefaultEmojiSource INSTANCE = new DefaultEmojiSource();
    }

    private DefaultEmojiSource() {

    }

    public static DefaultEmojiSource getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clearCache() {
        cachedNames = null;
    }

    /**
     * Type 1 marks this section, and position holds its icon's drawable resource. The pages are
     * appended right after the section is added.
     */
    public void loadSections(List<EmojiItem> allSections, List<EmojiPackage> emojiPages, boolean hasCache) {
        EmojiItem section = new EmojiItem();
        section.type = 1;
        section.position = R.drawable.icon_chat_emoji_default;
        allSections.add(section);

        buildDefaultEmojiPages(emojiPages, section, hasCache);
    }

    private void buildDefaultEmojiPages(List<EmojiPackage> emojiPages, EmojiItem emojiItem, boolean hasCache) {
        if (emojiPages != null) {
            // A usage sort happens only when hasCache is set and nothing is cached yet. Once any
            // order is cached, including the default one, later calls reuse it even with hasCache
            // set, until clearCache runs.
            if (hasCache && (cachedNames == null || cachedNames.length == 0)) {
                cachedNames = UsedRecordsCache.getInstance().sortNamesByUsage(CharacterUtil.emojiNames);
            }
            if (cachedNames == null) {
                cachedNames = CharacterUtil.emojiNames;
            }

            List<String[]> contentsList = new ArrayList<>();
            List<String[]> labelsList = new ArrayList<>();
            String[] contentArr = new String[cachedNames.length];
            String[] labelArr = new String[cachedNames.length];
            int i = 0;
            for (String str : cachedNames) {
                contentArr[i] = str;
                // A name missing from emojiLabels gets a null label.
                labelArr[i] = CharacterUtil.emojiLabels.get(str);
                i++;
                // The arrays are added once the counter reaches length - 1. They are the same
                // array objects, so the last name written afterwards still appears. With 10 names
                // the page is added after the 9th, and the 10th lands in it.
                if (i == cachedNames.length - 1) {
                    contentsList.add(contentArr);
                    labelsList.add(labelArr);
                }
            }
            i = 0;
            for (String[] contents : contentsList) {
                EmojiPackage emotionPage = new EmojiPackage();
                emotionPage.format = ImageFormat.PNG;
                emotionPage.names = contents;
                emotionPage.count = contentsList.size();
                emotionPage.order = i;
                // tags come from labelsList at the same index as the names array, so label k
                // belongs to name k.
                emotionPage.tags =  labelsList.get(i);
                if (emojiItem != null) {
                    emotionPage.description = String.valueOf(emojiItem.getCode());
                }
                if (i == 0) {
                    if (emojiItem != null) {
                        // status is the index of this section's first page in the shared list.
                        emojiItem.status = emojiPages.size();
                    }
                }
                emojiPages.add(emotionPage);
                i++;
            }
        }
    }
}

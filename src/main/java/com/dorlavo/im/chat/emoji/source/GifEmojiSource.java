/*
 * For each keyword profile from FavoriteFacade, adds a type-3 section followed by that profile's
 * GIF page. Media come from listFavoritesFor with the profile id and are reordered by usage for
 * that id when hasCache is set. Each media item gives a thumbnail path (aliases), a StickerContent
 * built from its file path and media id (attachments), and that sticker's display URL (tags). A
 * profile with no media still gets its section but no page, and its status is left unchanged.
 */
package com.dorlavo.im.chat.emoji.source;

import com.lanvevo.facade.FavoriteFacade;
import com.lanvevo.bot.entry.UserProfile;
import com.alsara.corefeatures.model.chat.content.StickerContent;
import com.alsara.corefeatures.model.media.MediaItem;
import com.dorlavo.im.chat.emoji.catalog.UsedRecordsCache;
import com.dorlavo.im.chat.emoji.model.EmojiItem;
import com.dorlavo.im.chat.emoji.model.EmojiPackage;
import com.dorlavo.im.chat.emoji.model.ImageFormat;

import java.util.ArrayList;
import java.util.List;

public class GifEmojiSource {

    private static class InstanceHolder {
        public static final GifEmojiSource INSTANCE = new GifEmojiSource();
    }

    public static GifEmojiSource getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Each package becomes a type-3 section with the package's icon URL and its id as value.
     * The same id selects the media for its pages.
     */
    public void loadSections(List<EmojiItem> allSections, List<EmojiPackage> emotionPages, boolean hasCache) {
        final List<UserProfile> favoriteMeta = FavoriteFacade.getInstance().listKeywords();
        // listKeywords must not return null, because size is called on it straight away.
        if (favoriteMeta.size() > 0) {
            for (UserProfile cl : favoriteMeta) {
                EmojiItem section = new EmojiItem();
                section.type = 3;
                section.text = cl.getResolvedIcon();
                section.value = cl.getId();
                allSections.add(section);

                // The profile id is stored as the section's value and is also the key that selects
                // this section's media.
                buildGifEmojiPages(emotionPages, cl.getId(), section, hasCache);
            }
        }
    }

    private void buildGifEmojiPages(List<EmojiPackage> emotionPages, long conversationId,
                                    EmojiItem emojiItem, boolean hasCache) {
        if (emotionPages != null) {
            List<MediaItem> mediaList = FavoriteFacade.getInstance().listFavoritesFor(conversationId);
            if (hasCache) {
                // The usage sort is keyed by the same profile id, so each section keeps its own
                // order.
                mediaList = UsedRecordsCache.getInstance().sortListByUsage(mediaList, conversationId);
            }
            // Without media, no page is added and the section's status stays as it was.
            if (mediaList.size() > 0) {
                List<String[]> contentsList = new ArrayList<>();
                List<String[]> labelsList = new ArrayList<>();
                List<StickerContent[]> stickersList = new ArrayList<>();
                String[] contentArr = new String[mediaList.size()];
                String[] labelArr = new String[mediaList.size()];
                StickerContent[] sourceArr = new StickerContent[mediaList.size()];
                int i = 0;
                for (MediaItem cf : mediaList) {
                    // The thumbnail path is the directory and file name joined with no separator
                    // added, so the directory must already end in one.
                    contentArr[i] = cf.getThumbDir() + cf.getThumbName();
                    // Built with the profile id, the full file path, the media id and two empty
                    // strings. In the adapter, sendEmotion sends this object as is.
                    sourceArr[i] = new StickerContent(conversationId, cf.getFileDir() + cf.getFileName(), cf.getMediaId(), "", "");
                    // The label is whatever display URL the new StickerContent reports.
                    labelArr[i] = sourceArr[i].getDisplayUrl();
                    i++;
                }
                if (i > 0) {
                    contentsList.add(contentArr);
                    labelsList.add(labelArr);
                    stickersList.add(sourceArr);
                }

                if (contentsList.size() == stickersList.size()) {
                    // All media of a profile go into one GIF page, so count is 1 and order is 0.
                    for (int i1 = 0; i1 < contentsList.size(); i1++) {
                        EmojiPackage emotionPage = new EmojiPackage();
                        emotionPage.format = ImageFormat.GIF;
                        emotionPage.aliases = contentsList.get(i1);
                        emotionPage.tags = labelsList.get(i1);
                        emotionPage.attachments = stickersList.get(i1);
                        emotionPage.count = contentsList.size();
                        emotionPage.order = i1;
                        if (emojiItem != null) {
                            emotionPage.description = String.valueOf(emojiItem.getCode());
                        }
                        if (i1 == 0) {
                            if (emojiItem != null) {
                                // status is the index of this section's page in the shared page
                                // list.
                                emojiItem.status = emotionPages.size();
                            }
                        }
                        emotionPages.add(emotionPage);
                    }
                }
            }
        }
    }
}

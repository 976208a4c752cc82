/*
 * Builds the favorites section and its CUSTOM page from FavoriteFacade.listFavorites. Each
 * sticker, image, video or GIF favorite that passes the checks adds one entry at the same index to
 * four arrays. Those arrays hold the display URL, the label, the MessageContent and its ShareCard,
 * and the adapter reads them as aliases, tags, attachments and extras. The kept entries become a
 * single page. When none are kept, an empty page is added so the pager can show a placeholder. The
 * section's status is set to the index in the shared page list where its page lands.
 */
package com.dorlavo.im.chat.emoji.source;

import com.google.common.collect.ImmutableList;
import com.lanvevo.facade.FavoriteFacade;
import com.lanvevo.bot.entry.BotMessage;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji.model.EmojiItem;
import com.dorlavo.im.chat.emoji.model.EmojiPackage;
import com.dorlavo.im.chat.emoji.model.ImageFormat;
import com.dorlavo.im.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomEmojiSource {

    /**
     * Holder-class idiom: the JVM creates INSTANCE once, the first time getInstance loads
     * InstanceHolder.
     */
    private static class InstanceHolder {
        public static final CustomEmojiSource INSTANCE = new CustomEmojiSource();
    }

    public static CustomEmojiSource getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * No section or page is added when listFavorites returns null. An empty list still adds the
     * section and one empty page.
     */
    public void loadSections(List<EmojiItem> allSections, List<EmojiPackage> emotionPages, boolean hasCache) {
        final ImmutableList<BotMessage> favorites = FavoriteFacade.getInstance().listFavorites();
        if (favorites != null) {
            EmojiItem section = new EmojiItem();
            // Type 2 marks this section, and position holds the drawable resource used as its
            // icon.
            section.type = 2;
            section.position = R.drawable.mted_collect;
            allSections.add(section);

            buildCustomEmojiPages(favorites, section, emotionPages);
        }
    }

    private void buildCustomEmojiPages(final ImmutableList<BotMessage> emojiMessages,
                                       EmojiItem emojiItem, List<EmojiPackage> emotionPages) {
        if (emojiMessages != null) {
            List<String[]> contentsList = new ArrayList<>();
            List<String[]> labelsList = new ArrayList<>();
            List<MessageContent[]> stickersList = new ArrayList<>();
            List<ShareCard[]> attachmentsList = new ArrayList<>();
            // The arrays are sized for every favorite, but the loop fills them from index 0 up
            // with kept entries only. They are then trimmed with copyOf, so 5 favorites with 3
            // kept give arrays of length 3.
            String[] contentArr = new String[emojiMessages.size()];
            String[] labelArr = new String[emojiMessages.size()];
            MessageContent[] sourceArr = new MessageContent[emojiMessages.size()];
            ShareCard[] attachmentArr = new ShareCard[emojiMessages.size()];
            String content;
            String label;
            int i = 0;
            for (BotMessage msg : emojiMessages) {
                content = "";
                label = "";
                MessageContent message = null;
                ShareCard attachment = null;
                // Any other message type leaves content empty and message null, so the check below
                // skips it.
                switch (msg.getType()) {
                    case STICKER:
                        if (msg.getSticker().isPresent()) {
                            content = msg.getSticker().get().getDisplayUrl();
                            // A sticker uses its display URL as content and its URL as label.
                            // Image and video use the same resolved URL for both. GIF resolves the
                            // display URL for content and the GIF URL for the label.
                            label = msg.getSticker().get().getUrl();
                            message = msg.getSticker().orNull();
                            attachment = msg.getAttachment().orNull();
                        }
                        break;
                    case IMAGE:
                        if (msg.getImage().isPresent()) {
                            ImageContent sc = msg.getImage().get();
                            content = NetUtils.resolveUrl(sc.getImageUrl(), sc.getCaption());
                            label = NetUtils.resolveUrl(sc.getImageUrl(), sc.getCaption());
                            message = msg.getImage().orNull();
                            attachment = msg.getAttachment().orNull();
                        }
                        break;
                    case VIDEO:
                        if (msg.getVideo().isPresent()) {
                            VideoContent sc = msg.getVideo().get();
                            content = NetUtils.resolveUrl(sc.getVideoUrl(), sc.getCaption());
                            label = NetUtils.resolveUrl(sc.getVideoUrl(), sc.getCaption());
                            message = msg.getVideo().orNull();
                            attachment = msg.getAttachment().orNull();
                        }
                        break;
                    case GIF:
                        if (msg.getGif().isPresent()) {
                            GifContent gc = msg.getGif().get();
                            content = NetUtils.resolveUrl(gc.getDisplayUrl(), gc.getCaption());
                            label = NetUtils.resolveUrl(gc.getGifUrl(), gc.getCaption());
                            message = msg.getGif().orNull();
                            attachment = msg.getAttachment().orNull();
                        }
                        break;
                    default:
                        break;
                }
                // An entry is kept only when it has non-empty content, a MessageContent, and
                // neither content nor label is a local file.
                if (!StringUtils.isEmpty(content) && message != null && !SystemUtils.isLocalFile(content) && !SystemUtils.isLocalFile(label)) {
                    contentArr[i] = content;
                    labelArr[i] = label;
                    sourceArr[i] = message;
                    attachmentArr[i] = attachment;
                    i++;
                }
            }

            // All kept entries go into one page, so each list holds at most one array.
            if (i > 0) {
                contentsList.add(Arrays.copyOf(contentArr, i));
                labelsList.add(Arrays.copyOf(labelArr, i));
                stickersList.add(Arrays.copyOf(sourceArr, i));
                attachmentsList.add(Arrays.copyOf(attachmentArr, i));
            }

            if (contentsList.size() == stickersList.size()) {
                for (int i1 = 0; i1 < contentsList.size(); i1++) {
                    EmojiPackage emotionPage = new EmojiPackage();
                    emotionPage.format = ImageFormat.CUSTOM;
                    emotionPage.aliases = contentsList.get(i1);
                    emotionPage.tags = labelsList.get(i1);
                    emotionPage.attachments = stickersList.get(i1);
                    emotionPage.extras = attachmentsList.get(i1);
                    // count is the number of pages in this section, here 1. order is the page's
                    // place within the section.
                    emotionPage.count = contentsList.size();
                    emotionPage.order = i1;
                    if (emojiItem != null) {
                        // description holds the section's code as a string, which ties each page
                        // to its section.
                        emotionPage.description = String.valueOf(emojiItem.getCode());
                    }
                    if (i1 == 0) {
                        if (emojiItem != null) {
                            // Records the index where the section's first page will sit in the
                            // shared page list, which is the list size just before the add.
                            emojiItem.status = emotionPages.size();
                        }
                    }
                    emotionPages.add(emotionPage);
                }
                if (contentsList.size() == 0) {
                    // 如果没有自定义表情应该加一页空的表情页
                    EmojiPackage emotionPage = new EmojiPackage();
                    emotionPage.format = ImageFormat.CUSTOM;
                    emotionPage.aliases = new String[]{};
                    emotionPage.tags = new String[]{};
                    emotionPage.attachments = new MessageContent[]{};
                    emotionPage.extras = new ShareCard[]{};
                    emotionPage.count = 1;
                    emotionPage.order = 0;
                    if (emojiItem != null) {
                        emotionPage.description = String.valueOf(emojiItem.getCode());
                        emojiItem.status = emotionPages.size();
                    }
                    emotionPages.add(emotionPage);
                }
            }
        }
    }
}

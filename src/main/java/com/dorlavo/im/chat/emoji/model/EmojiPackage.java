/*
 * Mutable description of one emoji package. The tags, attachments and extras arrays start empty
 * rather than null; ids, names and aliases start null; format starts as PNG.
 */
package com.dorlavo.im.chat.emoji.model;

import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.content.MessageContent;

public class EmojiPackage {

    public Integer[] ids;
    public String[] names;
    public String[] aliases;
    public int count;
    public ImageFormat format = ImageFormat.PNG;
    public String description = null;
    public String[] tags = new String[]{};
    public MessageContent[] attachments = new MessageContent[]{};

    public int order;

    public ShareCard[] extras = new ShareCard[]{};

    /**
     * Columns per format: PNG gives 7, CUSTOM gives 4, and GIF falls to the default of 5. A new
     * package, being PNG, gives 7.
     */
    public int getColumnCount() {
        int size;

        switch (format) {
            case PNG:
                size = 7;
                break;
            case CUSTOM:
                size = 4;
                break;
            default:
                size = 5;
                break;
        }
        return size;
    }

    public EmojiPackage() {
    }
}

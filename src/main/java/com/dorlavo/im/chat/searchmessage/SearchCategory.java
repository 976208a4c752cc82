package com.dorlavo.im.chat.searchmessage;

/**
 * One kind of message the chat search offers (pictures, videos, files, links, a date, a member):
 * its label, its type and its icon.
 */
public class SearchCategory {

    private final String name;
    private final SearchMessageType type;
    private final int iconResId;

    public SearchCategory(String name, SearchMessageType type, int iconResId) {
        this.name = name;
        this.type = type;
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public SearchMessageType getType() {
        return type;
    }

    public int getIconResId() {
        return iconResId;
    }
}

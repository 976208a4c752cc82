/*
 * A mutable record of a chat's key, sender, category, size, priority, timestamp and four display
 * strings, which doubles as a raw Comparator that sorts by descending priority. The display
 * strings and the timestamp can be set after construction; the other fields change only through
 * copyTo, which overwrites all of another instance's fields.
 */
package com.alsara.corefeatures.summary;

import java.util.Comparator;

/**
 * As a raw Comparator, compare casts both arguments to ChatSummary and throws ClassCastException
 * for anything else; it never reads this instance's own fields, so any instance can serve as the
 * comparator.
 */
public class ChatSummary implements Comparator {
    private String key;
    private String label;
    private String subtitle;
    private String iconUrl;
    private String thumbUrl;
    private String sender;
    private String category;
    private long timestamp;
    private long size;
    private int priority;

    @Override
    public int compare(Object o1,Object o2) {
        return comparePriority((ChatSummary) o1, (ChatSummary)o2);
    }

    public ChatSummary(String key, String sender, String category, long size, int priority, long timestamp
            , String label, String subtitle, String iconUrl, String thumbUrl) {
        this.key = key;
        this.label = label;
        this.subtitle = subtitle;
        this.iconUrl = iconUrl;
        this.thumbUrl = thumbUrl;
        this.sender = sender;
        this.category = category;
        this.timestamp = timestamp;
        this.size = size;
        this.priority = priority;
    }

    public ChatSummary( String key, String sender, String category, long size, int priority) {
        // The short form sets the timestamp to 0 and the label, subtitle, icon and thumb strings
        // to "" rather than null.
        this(key, sender, category, size, priority, 0, "", "","","");
    }

    /**
     * Leaves every string null and every number zero until the setters or another instance's
     * copyTo fill it in.
     */
    public ChatSummary() {
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLabel() {
        return label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getKey() {
        return key;
    }

    public String getSender() {
        return sender;
    }

    public String getCategory() {
        return category;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getSize() {
        return size;
    }

    public int getPriority() {
        return priority;
    }

    // orders by descending priority
    public int comparePriority(ChatSummary summary1, ChatSummary summary2)
    {
        // Subtracting the second priority from the first puts the higher value first: for priority
        // 5 against priority 2, the result is 2 - 5 = -3, so the priority-5 summary sorts ahead;
        // equal priorities give 0.
        return  (summary2.priority - summary1.priority);
    }

    public void copyTo(ChatSummary summary)
    {
        // Overwrites all ten fields of the target, key and priority included; the strings are
        // shared by reference, which is harmless because Java strings cannot be changed.
        summary.key = key;
        summary.label = label;
        summary.subtitle = subtitle;
        summary.iconUrl =iconUrl;
        summary.thumbUrl = thumbUrl;
        summary.sender = sender;
        summary.category = category;
        summary.timestamp = timestamp;
        summary.size = size;
        summary.priority = priority;
    }
}

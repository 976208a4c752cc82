/*
 * Immutable group-announcement payload holding a notify flag, title, text, a count and a long time
 * value, all set once by the constructor and read back unchanged.
 */
package com.alsara.corefeatures.model.chat.content;

public class GroupAnnouncementContent extends NonNullContent {

    private final boolean notify;

    private final String title;

    private final String text;

    private final int count;

    private final long time;

    public GroupAnnouncementContent(final boolean notify, final String title, final String text, final int count,
            final long time) {
        super();
        this.notify = notify;
        this.title = title;
        this.text = text;
        this.count = count;
        this.time = time;
    }

    /**
     * Overrides MessageContent.getContentType without the annotation and reports
     * GROUP_ANNOUNCEMENT, code 18.
     */
    public ContentType getContentType() {
        return ContentType.GROUP_ANNOUNCEMENT;
    }

    public boolean isNotify() {
        return this.notify;
    }

    public String getTitle() {
        return this.title;
    }

    public String getText() {
        return this.text;
    }

    public int getCount() {
        return this.count;
    }

    public long getTime() {
        return this.time;
    }

}

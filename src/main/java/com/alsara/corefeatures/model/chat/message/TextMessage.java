/*
 * Chat message with text-specific fields on top of the common message data: a title, suffix,
 * caption, type count and edit time. Getters turn empty strings and non-positive numbers into
 * absent Optionals. The edit time is the only value changed after construction, through
 * setEditedAt.
 */
package com.alsara.corefeatures.model.chat.message;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.lib.behind.client.util.NetUtils;

public final class TextMessage extends AbstractChatMessage {

    private final String summary;
    private final String caption;
    private final int count;
    private final String suffix;
    private final String title;
    private String note;
    private long editedAt;
    /**
     * Parameters reach fields under other names: name goes to editedAt, imageUrl to summary, path
     * to note, value to caption and type to count.
     */
    public TextMessage(long id, long timestamp, long sequence, String localId, String title,
                       long name, String imageUrl, AccountRecord sender, AccountRecord receiver,
                       String path, String value, int type, ShareCard reference, String suffix,
                       String text) {
        super(id, timestamp, sequence, localId, sender, receiver, reference, text);
        this.title = title;
        editedAt = name;
        summary = imageUrl;
        note = path;
        caption = value;
        count = type;
        this.suffix = suffix;
    }

    public Optional<String> getCaption() {
        return Optional.fromNullable(Strings.emptyToNull(caption));
    }

    /**
     * Present only for positive counts: 3 gives Optional.of(3), while 0 or -1 give absent.
     */
    public Optional<Integer> getType() {
        return count > 0 ? Optional.of(count) : Optional.<Integer>absent();
    }

    public String getMediaKey() {
        return summary;
    }

    /**
     * Returns editedAt, a number, and only when it is positive; the value can change through
     * setEditedAt.
     */
    public Optional<Long> getMediaName() {
        return 0 < editedAt ? Optional.of(editedAt) : Optional.<Long>absent();
    }

    public Optional<String> getMediaPath() {
        // Reads the note field, so an empty or null path passed to the constructor gives absent.
        return Optional.fromNullable(Strings.emptyToNull(note));
    }

    /**
     * Built from the title and suffix by NetUtils.resolveUrl on every call.
     */
    public String getDisplayName() {
        return NetUtils.resolveUrl(getTitle(), suffix);
    }

    public String getTitle() {
        return title;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * Setting a value of 0 or less makes getMediaName absent from then on.
     */
    public void setEditedAt(long editedAt) {
        this.editedAt = editedAt;
    }
}

/*
 * Media message of video type that adds a duration and a size, both stored as given with no range
 * or unit checks.
 */
package com.alsara.corefeatures.model.chat.message;

import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.systemmessage.type.MediaType;
import com.alsara.corefeatures.model.settings.AccountRecord;

public final class VideoMessage extends MediaMessage {

    private final long duration;
    private final int size;

    public VideoMessage(long id, long timestamp, long sequence, String localId,
                        AccountRecord sender, AccountRecord receiver,
                        ShareCard reference, String mediaName, long duration, int size,
                        String mediaPath, String text) {
        // mediaName and mediaPath go to MediaMessage, which builds the media key from them;
        // duration and size are held only in this class.
        super(
                id, timestamp, sequence, localId, sender, receiver, reference,
                mediaName, mediaPath, text);
        this.duration = duration;
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public MediaType getType() {
        return MediaType.VIDEO;
    }
}

/*
 * Abstract base for messages carrying a media item identified by a name and a path. Subclasses
 * supply the media type, and getMediaKey combines the name and path through NetUtils.resolveUrl.
 */
package com.alsara.corefeatures.model.chat.message;

import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.systemmessage.type.MediaType;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.lib.behind.client.util.NetUtils;

public abstract class MediaMessage extends AbstractChatMessage {
    private final String mediaName;
    private final String mediaPath;

    /**
     * Package-private, so only classes in this package, such as ImageMessage and VideoMessage, can
     * extend it.
     */
    MediaMessage(long id, long timestamp, long sequence, String localId,
                 AccountRecord sender, AccountRecord receiver,
                 ShareCard reference, String name, String path, String text) {
        super(id, timestamp, sequence, localId, sender, receiver, reference, text);
        mediaName = name;
        mediaPath = path;
    }

    public abstract MediaType getType();

    /**
     * Computed from the stored name and path on every call; the result is not cached.
     */
    public final String getMediaKey() {
        return NetUtils.resolveUrl(mediaName, mediaPath);
    }

    public final String getMediaName() {
        return mediaName;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    private int state;

    /**
     * The media's state, which the photo lists copy onto their items; no parser fills it.
     */
    public int getState() {
        return state;
    }
}

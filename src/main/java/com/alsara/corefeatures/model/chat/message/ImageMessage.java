/*
 * Media message of image type that also keeps an image URL.
 */
package com.alsara.corefeatures.model.chat.message;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.systemmessage.type.MediaType;
import com.alsara.corefeatures.model.settings.AccountRecord;

public final class ImageMessage extends MediaMessage {
    private final String imageUrl;
    public ImageMessage(long id, long timestamp, long sequence, String localId,
                        AccountRecord sender, AccountRecord receiver,
                        ShareCard reference, String name, String url,
                        String key, String text) {
        // The name and key arguments become MediaMessage's media name and path; url is kept only
        // in this class.
        super(id, timestamp, sequence, localId, sender, receiver, reference, name, key, text);
        this.imageUrl = url;
    }

    /**
     * Null and empty URLs both come back as absent through Guava's emptyToNull.
     */
    public Optional<String> getImageUrl() {
        return Optional.fromNullable(Strings.emptyToNull(imageUrl));
    }

    @Override
    public MediaType getType() {
        return MediaType.IMAGE;
    }
}

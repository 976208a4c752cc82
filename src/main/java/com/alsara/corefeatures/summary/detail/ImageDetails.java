/*
 * Details of an image message: the media and cover URLs are held by MediaDetails, and this class
 * adds a preview URL that is returned as absent when it is null or empty. Its kind is always
 * IMAGE.
 */
package com.alsara.corefeatures.summary.detail;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.chat.systemmessage.type.MediaType;

public final class ImageDetails extends MediaDetails {

    private final String previewUrl;

    public ImageDetails(long messageKey, String previewUrl, long createdTime, long sequence, long senderKey, String text, long replyTo, String caption, String fileUrl, String coverUrl, String url) {
        super(messageKey, previewUrl, createdTime, sequence, senderKey, text, replyTo, caption, coverUrl, url);
        this.previewUrl = fileUrl;
    }



    /**
     * 获取image 消息的缩略图url
     * @return 缩略图url
     */
    public Optional<String> getPreviewUrl() {
        return Optional.fromNullable(Strings.emptyToNull(previewUrl));
    }

    @Override
    public MediaType getKind() {
        // Fixed: every instance reports IMAGE, whatever URLs it holds.
        return MediaType.IMAGE;
    }
}
